package cn.britenor.android.sportx.entity;

/**
 * Local avatar choice: type 0 = resource id as text, 1 = file path.
 */
public class Avatar {
    private int type;
    private String path;

    public Avatar(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
