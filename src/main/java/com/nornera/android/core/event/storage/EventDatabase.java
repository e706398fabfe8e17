/*
 * Wraps an SQLite open helper around one SQLiteDatabase handle and exposes table operations on it.
 * open() obtains the writable database. The create, upgrade and downgrade callbacks also store the
 * handle before passing this wrapper to the listener, so the listener's execSql calls work while
 * the schema is being set up. Most operations do nothing, or return null or -1, while no handle is
 * stored.
 */
package com.nornera.android.core.event.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDatabase extends SQLiteOpenHelper
{

    /**
     * Set by open() or by a schema callback; closeDb() closes it but keeps the reference, so
     * isOpen() then reports false.
     */
    private SQLiteDatabase db;

    /**
     * May be null, in which case schema callbacks only store the handle.
     */
    private EventCacheListener listener;

    EventDatabase(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion)
    {
        super(context, dbName, factory, dbVersion);
    }

    void setListener(EventCacheListener listener)
    {
        this.listener = listener;
    }

    public EventDatabase open()
    {
        // getWritableDatabase creates or upgrades the file on first use, calling the callbacks
        // below before it returns, and opens a new connection if the previous one was closed.
        db = getWritableDatabase();
        return this;
    }

    public SQLiteDatabase getDatabase()
    {
        return db;
    }

    public Cursor rawQuery(String query)
    {
        return rawQueryWithArgs(query, null);
    }

    Cursor rawQueryWithArgs(String query, String[] selectionArgs)
    {
        if (db != null)
        {
            return db.rawQuery(query, selectionArgs);
        }
        return null;
    }

    public Cursor queryAll(String selectFrom)
    {
        return query(selectFrom, null, null, null, null, null, null, null);
    }

    public Cursor query(String selectFrom, String[] columns, String where, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit)
    {
        if (db != null)
        {
            return db.query(selectFrom, columns, where, selectionArgs, groupBy, having, orderBy, limit);
        }
        return null;
    }

    public Cursor query(String selectFrom, String[] columns, String where, String[] selectionArgs,
                        String groupBy, String having, String orderBy)
    {
        return query(selectFrom, columns, where, selectionArgs, groupBy, having, orderBy, null);
    }

    public int delete(String table, String where, String[] whereArgs)
    {
        if (db != null)
        {
            return db.delete(table, where, whereArgs);
        }
        // -1 signals that no handle was stored, distinct from 0 rows affected.
        return -1;
    }

    public int deleteAll(String table)
    {
        return delete(table, null, null);
    }


    public void beginTransaction()
    {
        if (db != null)
        {
            db.beginTransaction();
        }
    }

    public void setTransactionSuccessful()
    {
        if (db != null)
        {
            db.setTransactionSuccessful();
        }
    }

    public void endTransaction()
    {
        if (db != null)
        {
            db.endTransaction();
        }
    }

    public long insert(String table, ContentValues values)
    {
        if (db != null)
        {
            return db.insert(table, null, values);
        }
        // Also -1 without a handle, matching the value SQLiteDatabase.insert returns when an
        // insert fails.
        return -1;
    }

    public void execSql(String sql)
    {
        if (db != null)
        {
            db.execSQL(sql);
        }
    }

    public boolean isOpen()
    {
        return db != null && db.isOpen();
    }

    public void closeDb()
    {
        if (db != null)
        {
            db.close();
        }
    }

    public long countRows(String table)
    {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        if (db != null)
        {
            return db.update(table, values, whereClause, whereArgs);
        }
        return -1;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Stored before the listener runs, because this is called from inside getWritableDatabase
        // before open() has assigned db.
        this.db = db;
        if (listener != null)
        {
            listener.onCreate(this);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        this.db = db;
        if (listener != null)
        {
            listener.onUpgrade(this, oldVersion, newVersion);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        this.db = db;
        if (listener != null)
        {
            listener.onDowngrade(this, oldVersion, newVersion);
        }
    }
}
