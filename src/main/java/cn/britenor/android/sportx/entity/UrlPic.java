/*
 * Wraps a single comUrl string with a getter and setter and no checks.
 */
package cn.britenor.android.sportx.entity;

public class UrlPic {
   private String comUrl;

    public String getComUrl() {
        return comUrl;
    }

    public void setComUrl(String comUrl) {
        this.comUrl = comUrl;
    }
}
