/*
 * Carries three strings, interval, contents and pic, that are set and read through plain accessors
 * with no checks, so any of them stays null until its setter runs.
 */
package cn.britenor.android.sportx.entity;

public class Article {

	private String interval;
	private String contents;
	private String pic;

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getInterval() {
		return interval;
	}

	public String getContents() {
		return contents;
	}

	public String getPic() {
		return pic;
	}

}
