package cn.britenor.android.sportx.entity;

/**
 * Local slogan choice built from a string array.
 */
public class Slogan {
    private String name;
    private boolean isChoose;

    public Slogan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return isChoose;
    }
}
