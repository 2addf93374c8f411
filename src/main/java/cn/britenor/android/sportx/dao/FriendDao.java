/*
 * Maps Friend objects to the FRIEND table for greenDAO. Properties indices 0 to 6 give the column
 * order that createTable declares. bindValues uses the same order for statement parameters 1 to 7,
 * and readEntity reads columns offset to offset + 6 in it, so all four must change together. Null
 * Java values become SQL NULL by leaving their parameter unbound after clearBindings, and a NULL
 * column reads back as null. After an insert, the new row id is written into the entity's id.
 */
package cn.britenor.android.sportx.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FRIEND.
 */
public class FriendDao extends AbstractDao<Friend, Long> {

    public static final String TABLENAME = "FRIEND";

    /**
     * Properties of entity Friend. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; its column name _id differs from the upper-case names of
         * the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property HeadUrl = new Property(3, String.class, "headUrl", false, "HEAD_URL");
        public final static Property Signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property Remind = new Property(5, Boolean.class, "remind", false, "REMIND");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
    }

    public FriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "FRIEND" (...),
        // which does nothing if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UID\" INTEGER NOT NULL ," +
                "\"NICKNAME\" TEXT," +
                "\"HEAD_URL\" TEXT," +
                "\"SIGNATURE\" TEXT," +
                "\"REMIND\" INTEGER," +
                "\"TYPE\" INTEGER NOT NULL );");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Friend entity) {
        // Clears every parameter left from the statement's previous use; otherwise a null field
        // would keep the last entity's value bound instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite assigns the key through
            // AUTOINCREMENT.
            stmt.bindLong(1, id);
        }
        // uid and type are primitives and are always bound, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getUid());
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(4, headUrl);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(5, signature);
        }
        Boolean remind = entity.getRemind();
        if (remind != null) {
            // Stored as an integer: true becomes 1 and false becomes 0.
            stmt.bindLong(6, remind ? 1L : 0L);
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key is the first
        // of them.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Friend readEntity(Cursor cursor, int offset) {
        Friend entity = new Friend();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Friend entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // No null check here, because UID is NOT NULL in the table.
        entity.setUid(cursor.getInt(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignature(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any non-zero value reads as true: a stored 1 gives true and 0 gives false, while NULL
        // stays null.
        entity.setRemind(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setType(cursor.getInt(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Friend entity, long rowId) {
        // Copies the row id from the insert into the entity, so the entity now carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Friend entity) {
        // Gives null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
