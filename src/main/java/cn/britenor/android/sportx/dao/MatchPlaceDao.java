/*
 * Maps MatchPlace objects to and from the MATCH_PLACE table for greenDAO's AbstractDao.
 * createTable and dropTable manage the table. bindValues writes an entity into an insert or update
 * statement. readKey and the two readEntity methods rebuild keys and entities from a cursor row,
 * and updateKeyAfterInsert copies the new row id back into the entity. Every method relies on the
 * same column order, with CID at index 0 and PLACENAME at index 1.
 */
package cn.britenor.android.sportx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table MATCH_PLACE.
 */
public class MatchPlaceDao extends AbstractDao<MatchPlace, Long> {

    public static final String TABLENAME = "MATCH_PLACE";

    /**
     * Properties of entity MatchPlace. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark CID as the primary key. The ordinals must match the
         * column positions that bindValues and readEntity use.
         */
        public final static Property Cid = new Property(0, Long.class, "cid", true, "CID");
        public final static Property Placename = new Property(1, String.class, "placename", false, "PLACENAME");
    }

    public MatchPlaceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "MATCH_PLACE", so
        // calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATCH_PLACE\" (" +
                "\"CID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PLACENAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCH_PLACE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MatchPlace entity) {
        // Clearing first keeps values from an earlier bind out of this one. A null field leaves
        // its slot unbound, which SQLite treats as NULL, so a null cid lets AUTOINCREMENT choose
        // the key.
        stmt.clearBindings();
        Long cid = entity.getCid();
        if (cid != null) {
            stmt.bindLong(1, cid);
        }
        String placename = entity.getPlacename();
        if (placename != null) {
            stmt.bindString(2, placename);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MatchPlace readEntity(Cursor cursor, int offset) {
        // offset is the cursor column of CID and PLACENAME is read from offset + 1. SQL NULL
        // becomes a Java null in either field.
        return new MatchPlace(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, MatchPlace entity, int offset) {
        entity.setCid(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setPlacename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(MatchPlace entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity carries its key after the insert. For an
        // INTEGER PRIMARY KEY column the rowid is the CID value.
        entity.setCid(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MatchPlace entity) {
        return entity != null ? entity.getCid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
