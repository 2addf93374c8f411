package cn.britenor.android.sportx.dao;

/**
 * Entity mapped to table MATCH_PLACE: a venue typed in before, kept as local history.
 */
public class MatchPlace {

    private Long cid;
    private String placename;

    public MatchPlace() {
    }

    public MatchPlace(Long cid, String placename) {
        this.cid = cid;
        this.placename = placename;
    }

    public Long getCid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public String getPlacename() {
        return placename;
    }

    public void setPlacename(String placename) {
        this.placename = placename;
    }
}
