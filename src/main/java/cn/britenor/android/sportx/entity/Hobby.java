/*
 * Pairs a hobby name, fixed at construction, with a selection flag. The flag starts false and only
 * setIsChoose changes it.
 */
package cn.britenor.android.sportx.entity;

/**
 * Local choice built from a string array.
 */
public class Hobby {
    private String name;
    private boolean isChoose;

    public Hobby(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
