/*
 * Describes one update record as plain properties: several text fields, an integer natureNo and a
 * force flag. Each is stored and returned as given, with no parsing or comparison of versions.
 */
package cn.britenor.android.sportx.entity;

public class Update {
	private String title;// 最新标题
	private String url;// 下载路径
	private String os;// os类型
	private String versionNo;// 版本号
	/**
	 * natureNo is an int while versionNo is a String. The two are stored separately, and nothing
	 * here compares or converts one to the other.
	 */
	private int natureNo;
	private String createTime;// 创建时间
	private boolean isForce;// 是否强制更新
	private String contents;// 更新内容

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public int getNatureNo() {
		return natureNo;
	}

	public void setNatureNo(int natureNo) {
		this.natureNo = natureNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isForce() {
		return isForce;
	}

	/**
	 * The setter is named setIsForce while the getter is isForce. Both reach the same isForce
	 * field, which reads false if never set.
	 */
	public void setIsForce(boolean isForce) {
		this.isForce = isForce;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

}
