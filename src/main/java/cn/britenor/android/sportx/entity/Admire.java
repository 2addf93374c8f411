/*
 * Holds one id and one head URL string, each read and written only through its plain getter and
 * setter.
 */
package cn.britenor.android.sportx.entity;

public class Admire {
    private int id;
    private String headUrl;

    public void setId(int id) {
        this.id = id;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getId() {
        return id;
    }

    public String getHeadUrl() {
        return headUrl;
    }


}
