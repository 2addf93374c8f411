package cn.britenor.android.sportx.entity;

/**
 * Chat search hit: type 1 = friend (id is the uid as text), 2 = group (id is the group id).
 */
public class SearchChat {
    private String id;
    private String name;
    private String headUrl;
    private int type;

    public SearchChat(String id, String name, String headUrl, int type) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getType() {
        return type;
    }
}
