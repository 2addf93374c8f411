package cn.britenor.android.sportx.entity;

/**
 * Team (type 1) or club (type 2) an article can be published under.
 */
public class Discovercondition {
    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
