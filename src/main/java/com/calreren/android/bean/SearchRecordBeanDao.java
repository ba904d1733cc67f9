/*
 * Maps SearchRecordBean objects to the SEARCH_RECORD_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. The table has an autoincrement _id and a UNIQUE SEARCH_DATA
 * text column. Column positions are fixed: id at 0 and search data at 1 in Properties and in
 * cursor reads, and bind slots 1 and 2 in statements. On insert a null id is left unbound, so
 * SQLite picks the row id, and updateKeyAfterInsert then writes it back into the entity.
 */
package com.calreren.android.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SEARCH_RECORD_BEAN".
*/
public class SearchRecordBeanDao extends AbstractDao<SearchRecordBean, Long> {

    public static final String TABLENAME = "SEARCH_RECORD_BEAN";

    /**
     * Properties of entity SearchRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal 0 and the column name _id must match both the CREATE TABLE statement and the
         * offset + 0 cursor reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchData = new Property(1, String.class, "searchData", false, "SEARCH_DATA");
    }


    public SearchRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SearchRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "SEARCH_RECORD_BEAN", which does nothing when the table already exists. With false, a
        // second call fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because SEARCH_DATA is UNIQUE, a plain insert of a search string that is already stored
        // violates the constraint, while SQLite still lets several rows hold NULL in that column.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEARCH_DATA\" TEXT UNIQUE );"); // 1: searchData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchRecordBean entity) {
        // Statements are reused across entities, so clearing first keeps a previous entity's value
        // from staying bound when the current entity's field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so it goes in as NULL and the INTEGER PRIMARY KEY AUTOINCREMENT
        // column assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String searchData = entity.getSearchData();
        if (searchData != null) {
            stmt.bindString(2, searchData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchRecordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String searchData = entity.getSearchData();
        if (searchData != null) {
            stmt.bindString(2, searchData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in a wider cursor. With offset 3,
        // the key is read from column 3 and the search data from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchRecordBean readEntity(Cursor cursor, int offset) {
        SearchRecordBean entity = new SearchRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // searchData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchRecordBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchRecordBean entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so later updates and
        // deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchRecordBean entity) {
        // Returns null for a null entity, while hasKey below calls getId directly and so needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchRecordBean entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements on stored SearchRecordBean rows.
        return true;
    }
    
}
