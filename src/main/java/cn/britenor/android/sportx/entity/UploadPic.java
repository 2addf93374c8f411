package cn.britenor.android.sportx.entity;

/**
 * URL of an uploaded picture.
 */
public class UploadPic {
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
