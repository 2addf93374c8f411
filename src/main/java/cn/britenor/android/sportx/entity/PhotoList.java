package cn.britenor.android.sportx.entity;

/**
 * One album picture (despite the name). Leagues send url, users and games send picUrl.
 */
public class PhotoList {
    private String url;
    private String picUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
