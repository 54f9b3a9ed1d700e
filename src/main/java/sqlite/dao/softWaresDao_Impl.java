/*
 * Implements the softwares queries against the Room database held in __db. The constructor builds
 * one insertion adapter and one reusable delete statement. Insert and delete each run inside a
 * transaction. The two reads acquire a pooled query, map each cursor row into a softWaresEntity
 * and release both cursor and query in finally. Rows read back get their id through setId, because
 * the entity constructor takes every column except id.
 */
package sqlite.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import sqlite.entity.softWaresEntity;

public final class softWaresDao_Impl implements softWaresDao {
    /**
     * Every method runs through this database, and the writes begin and end their transaction on
     * it so each write is all or nothing.
     */
    private final RoomDatabase __db;
    /**
     * Binds one entity per execution and is reused for every item in the list passed to insert.
     */
    private final EntityInsertionAdapter __insertionAdapterOfsoftWaresEntity;

    /**
     * Pre-built DELETE statement shared across calls; it must be released after each use so the
     * next acquire can hand it out again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public softWaresDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfsoftWaresEntity = new EntityInsertionAdapter<softWaresEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a new entity with id 0 gets a fresh rowid
                // from SQLite. A nonzero id such as 5 hits the primary key and, through OR
                // REPLACE, overwrites row 5.
                return "INSERT OR REPLACE INTO `softwares`(`id`,`comid`,`iintid`," +
                        "`softwares_name`,`softwares_code`,`softwares_type`,`function_name`," +
                        "`action`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, softWaresEntity value) {
                // Indexes follow the placeholders: 1 is id, and 2 to 8 are the text columns in the
                // order listed in createQuery.
                stmt.bindLong(1, value.getId());
                // Null strings are bound as SQL NULL explicitly; the same pattern repeats for
                // every text column below.
                if (value.getComid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getComid());
                }
                if (value.getIintid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIintid());
                }
                if (value.getSoftwares_name() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSoftwares_name());
                }
                if (value.getSoftwares_code() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSoftwares_code());
                }
                if (value.getSoftwares_type() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSoftwares_type());
                }
                if (value.getFunction_name() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFunction_name());
                }
                if (value.getAction() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getAction());
                }
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM softwares";
                return _query;
            }
        };
    }

    /**
     * Room 2.3+'s database class asks each DAO for its type converters; this one needs none.
     */
    public static List<Class<?>> getRequiredConverters() {
        return java.util.Collections.emptyList();
    }

    @Override
    public long[] insert(List<softWaresEntity> entities) {
        // If any row fails, the exception skips setTransactionSuccessful and endTransaction rolls
        // back the whole batch, so part of a list is never left written.
        __db.beginTransaction();
        try {
            // Returns one row id per entity, in list order.
            long[] _result = __insertionAdapterOfsoftWaresEntity.insertAndReturnIdsArray(entities);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete() {
        // The statement is acquired before the transaction and released in finally, so it goes
        // back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public List<softWaresEntity> getAll() {
        final String _sql = "select * from softwares";
        // The second argument is the number of bind arguments, and this query has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Looking columns up by name throws if the table lacks one, rather than silently
            // reading the wrong column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
            final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
            final int _cursorIndexOfSoftwaresName = _cursor.getColumnIndexOrThrow("softwares_name");
            final int _cursorIndexOfSoftwaresCode = _cursor.getColumnIndexOrThrow("softwares_code");
            final int _cursorIndexOfSoftwaresType = _cursor.getColumnIndexOrThrow("softwares_type");
            final int _cursorIndexOfFunctionName = _cursor.getColumnIndexOrThrow("function_name");
            final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
            // The list is pre-sized to the row count, and an empty table yields an empty list, not
            // null.
            final List<softWaresEntity> _result = new ArrayList<softWaresEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpComid;
                _tmpComid = _cursor.getString(_cursorIndexOfComid);
                final String _tmpIintid;
                _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
                final String _tmpSoftwares_name;
                _tmpSoftwares_name = _cursor.getString(_cursorIndexOfSoftwaresName);
                final String _tmpSoftwares_code;
                _tmpSoftwares_code = _cursor.getString(_cursorIndexOfSoftwaresCode);
                final String _tmpSoftwares_type;
                _tmpSoftwares_type = _cursor.getString(_cursorIndexOfSoftwaresType);
                final String _tmpFunction_name;
                _tmpFunction_name = _cursor.getString(_cursorIndexOfFunctionName);
                final String _tmpAction;
                _tmpAction = _cursor.getString(_cursorIndexOfAction);
                final softWaresEntity _item = new softWaresEntity(_tmpComid, _tmpIintid, _tmpSoftwares_name, _tmpSoftwares_code, _tmpSoftwares_type, _tmpFunction_name, _tmpAction);
                // The constructor has no id parameter, so the id is set afterwards. Without this
                // step every item would keep id 0, which insert would treat as a new row.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even when mapping throws; release
            // returns the query object to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<softWaresEntity> getSelect(String comid, String iintid) {
        final String _sql = "select * from softwares WHERE comid = ? and iintid = ?";
        // Two bind arguments, one per placeholder, filled in the order comid then iintid.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null argument binds NULL, and in SQL comid = NULL is never true. So getSelect(null, x)
        // returns an empty list, not the rows whose comid is null.
        if (comid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, comid);
        }
        if (iintid == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, iintid);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfComid = _cursor.getColumnIndexOrThrow("comid");
            final int _cursorIndexOfIintid = _cursor.getColumnIndexOrThrow("iintid");
            final int _cursorIndexOfSoftwaresName = _cursor.getColumnIndexOrThrow("softwares_name");
            final int _cursorIndexOfSoftwaresCode = _cursor.getColumnIndexOrThrow("softwares_code");
            final int _cursorIndexOfSoftwaresType = _cursor.getColumnIndexOrThrow("softwares_type");
            final int _cursorIndexOfFunctionName = _cursor.getColumnIndexOrThrow("function_name");
            final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
            final List<softWaresEntity> _result = new ArrayList<softWaresEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpComid;
                _tmpComid = _cursor.getString(_cursorIndexOfComid);
                final String _tmpIintid;
                _tmpIintid = _cursor.getString(_cursorIndexOfIintid);
                final String _tmpSoftwares_name;
                _tmpSoftwares_name = _cursor.getString(_cursorIndexOfSoftwaresName);
                final String _tmpSoftwares_code;
                _tmpSoftwares_code = _cursor.getString(_cursorIndexOfSoftwaresCode);
                final String _tmpSoftwares_type;
                _tmpSoftwares_type = _cursor.getString(_cursorIndexOfSoftwaresType);
                final String _tmpFunction_name;
                _tmpFunction_name = _cursor.getString(_cursorIndexOfFunctionName);
                final String _tmpAction;
                _tmpAction = _cursor.getString(_cursorIndexOfAction);
                final softWaresEntity _item = new softWaresEntity(_tmpComid, _tmpIintid, _tmpSoftwares_name, _tmpSoftwares_code, _tmpSoftwares_type, _tmpFunction_name, _tmpAction);
                // Same id handling as getAll: the id is set after construction, or the item would
                // carry 0.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            // As in getAll, the cursor is closed and the pooled query released whether or not
            // mapping succeeds.
            _cursor.close();
            _statement.release();
        }
    }
}
