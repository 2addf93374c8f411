package cn.britenor.android.sportx.entity;

/**
 * Sport category; selected is 1 when it is in the user's chosen set.
 */
public class SportType {
    private int id;
    private String name;
    private String iconUrl;
    private int selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
