/*
 * Holds a filter's display name and whether it is ticked. isChoose starts false and changes only
 * through setIsChoose.
 */
package cn.britenor.android.sportx.entity;

/**
 * Local filter choice shown in a condition list.
 */
public class Condition {
    private String name;
    private boolean isChoose;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
