package com.nornera.android.core.event.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.communication.util.ByteUtils;
import com.nornera.android.core.event.storage.EventGroup;
import com.nornera.android.core.event.storage.EventStorage;
import com.nornera.android.core.logging.LogTags;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

/**
 * Class responsible for storing the events in disk in order to avoid imminent data loss.
 */
public class EventCache implements EventCacheListener, EventStorage
{
    ///////////////////////////////////////////////////////
    //region Constants
    ///////////////////////////////////////////////////////
    private static final String logTag = LogTags.getTag(EventCache.class);
    //endregion

    ///////////////////////////////////////////////////////
    //region Variables
    ///////////////////////////////////////////////////////
    private DatabaseManager dbManager;
    /**
     * Events held in memory and not yet written to disk, keyed by event id. They are written and
     * then cleared by persistAll, always under this object's lock.
     */
    @VisibleForTesting
    SparseArray<EventGroup> eventGroups;
    private int maxEventCount;
    private int batchSize;
    //endregion

    ///////////////////////////////////////////////////////
    //region Constructors
    ///////////////////////////////////////////////////////
    public EventCache(DatabaseManager dbManager, int maxEventCount, int batchSize)
    {
        this.dbManager = dbManager;
        this.dbManager.setListener(this);
        eventGroups = new SparseArray<>();
        this.maxEventCount = maxEventCount;
        this.batchSize = batchSize;
    }
    //endregion

    ///////////////////////////////////////////////////////
    //region Public Methods
    ///////////////////////////////////////////////////////
    @Override
    public synchronized boolean addEvent(int eventId, Map<String, Serializable> values)
    {
        EventGroup mChunk = eventGroups.get(eventId);
        if (mChunk == null)
        {
            mChunk = new EventGroup();
            eventGroups.put(eventId, mChunk);
        }

        // The time is taken when the event is added, not when it is written. trimEvents relies on
        // this stored time to find the oldest rows.
        mChunk.add(System.currentTimeMillis(), values);

        // shouldFlush counts distinct event ids, not events. With batchSize 3, any number of
        // events under two ids stay in memory until a third id arrives.
        if (shouldFlush())
        {
            persistAll();
        }

        return true;
    }

    @Override
    public synchronized void trimEvents()
    {
        try
        {
            // open() returns null after reporting its own error. In that case nothing is trimmed,
            // and the open is still closed below.
            EventDatabase mDb = dbManager.open();
            if (mDb == null)
            {
                return;
            }

            long mCount = mDb.countRows("events");
            if (mCount > maxEventCount)
            {
                // For example, 1200 stored rows with maxEventCount 1000 removes the 200 rows with
                // the oldest timestamps.
                String query = buildDeleteQuery(mCount - maxEventCount);
                mDb.execSql(query);
            }

        } catch (Throwable e)
        {
            dbManager.reportError(e);
        } finally
        {
            // Every open() is paired with a close(), whatever it returned, so the count gets back
            // to zero.
            dbManager.close();
        }

    }

    @Override
    public synchronized void reset()
    {
        try
        {
            // Both stored rows and events still in memory are dropped. Nothing is persisted first.
            deleteAllEvents();
            clearEvents();
        } catch (Throwable e)
        {
            dbManager.reportError(e);
        }
    }

    @Override
    public SparseArray<EventGroup> loadEvents()
    {
        synchronized (this)
        {
            SparseArray<EventGroup> mLoaded = new SparseArray<>();
            Cursor mCursor = null;

            try
            {
                // Pending in-memory events are written first so that the result includes them.
                // Loading then consumes the store, because all rows are deleted after the read.
                persistAll();

                mCursor = queryEvents();

                if (mCursor != null)
                {

                    // Column indices are looked up once, outside the row loop.
                    int mEventIdIdx = mCursor.getColumnIndex("event_id");
                    int mTimestampIdx = mCursor.getColumnIndex("timestamp");
                    int mValuesIdx = mCursor.getColumnIndex("event_values");

                    while (mCursor.moveToNext())
                    {
                        int mEventId = mCursor.getInt(mEventIdIdx);
                        long mTimestamp = mCursor.getLong(mTimestampIdx);
                        byte[] mValues = mCursor.getBlob(mValuesIdx);

                        EventGroup mGroup = mLoaded.get(mEventId);
                        if (mGroup == null)
                        {
                            mGroup = new EventGroup();
                            mLoaded.put(mEventId, mGroup);
                        }
                        // The blob is the map serialized by buildValues. The cast is unchecked.
                        Map<String, Serializable> mEventValues = (Map<String, Serializable>) ByteUtils.deserialize(mValues);
                        mGroup.add(mTimestamp, mEventValues);
                    }

                }

                // This is reached only after every row was read and deserialized. On any earlier
                // failure, the error is reported, null is returned and the rows stay on disk.
                deleteAllEvents();

                return mLoaded;
            } catch (Throwable e)
            {
                dbManager.reportError(e);
                return null;

            } finally
            {
                if (mCursor != null)
                {
                    mCursor.close();
                }
            }
        }

    }
    //endregion

    ///////////////////////////////////////////////////////
    //region EventCacheListener
    ///////////////////////////////////////////////////////
    @Override
    public synchronized void onCreate(EventDatabase db)
    {
        try
        {
            // _id gives each row its own key, which buildDeleteQuery uses to delete exactly the
            // selected rows.
            db.execSql("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, event_id INTEGER NOT NULL, event_values BLOB); ");
        } catch (Throwable e)
        {
            dbManager.reportError(e);
        }
    }

    @Override
    public synchronized void onUpgrade(EventDatabase db, int oldVersion, int newVersion)
    {
        // Any schema version change drops the table, so stored events are lost.
        recreateTable(db);
    }

    @Override
    public synchronized void onDowngrade(EventDatabase db, int oldVersion, int newVersion)
    {
        recreateTable(db);
    }

    private void recreateTable(EventDatabase db)
    {
        try
        {
            db.execSql("DROP TABLE IF EXISTS events");
            onCreate(db);
        } catch (Throwable e)
        {
            dbManager.reportError(e);
        }
    }
    //endregion

    ///////////////////////////////////////////////////////
    //region Private Methods
    ///////////////////////////////////////////////////////
    private void persistAll()
    {
        // Each event is inserted with its own open/close. An insert that fails is reported, and
        // the live map is still cleared afterwards.
        SparseArray<EventGroup> mEventGroupsCopy = eventGroups.clone();

        int count = mEventGroupsCopy.size();
        for (int i = 0; i < count; i++)
        {
            int mEventId = mEventGroupsCopy.keyAt(i);
            EventGroup mGroup = mEventGroupsCopy.get(mEventId);
            persistGroup(mEventId, mGroup);
        }

        clearEvents();
    }

    private void clearEvents()
    {
        eventGroups.clear();
    }

    private void deleteAllEvents()
    {
        EventDatabase mDb = dbManager.open();
        try
        {
            if (mDb != null)
            {
                mDb.deleteAll("events");
            }
        } finally
        {
            dbManager.close();
        }
    }


    private void persistGroup(int eventId, EventGroup group)
    {
        Iterable<Map<String, Serializable>> mEvents = group.getEvents();

        for (Map<String, Serializable> mEventValues : mEvents)
        {
            long mTimestamp = group.getTimestamp(mEventValues);
            insertEvent(eventId, mEventValues, mTimestamp);
        }

    }

    private void insertEvent(int eventId, Map<String, Serializable> eventValues, long eventTimestamp)
    {
        try
        {
            // Opening per insert is cheap here because DatabaseManager keeps the database open
            // until it has been idle for a while.
            EventDatabase mDb = dbManager.open();
            if (mDb == null)
            {
                return;
            }

            ContentValues mValues = buildValues(eventId, eventValues, eventTimestamp);
            mDb.insert("events", mValues);

        } catch (Throwable e)
        {
            dbManager.reportError(e);
        } finally
        {
            dbManager.close();
        }
    }

    private boolean shouldFlush()
    {
        return eventGroups.size() >= batchSize;
    }

    private ContentValues buildValues(int eventId, Map<String, Serializable> eventValues,
                                      long eventTimestamp) throws IOException
    {
        ContentValues mValues = new ContentValues();
        mValues.put("event_id", eventId);
        mValues.put("timestamp", eventTimestamp);
        mValues.put("event_values", ByteUtils.serialize(eventValues));

        return mValues;
    }

    private Cursor queryEvents()
    {
        // The cursor is returned after close(). close() only lowers the open count, and the
        // database itself is closed later by the idle timer or closeIfIdle.
        EventDatabase mDb = dbManager.open();
        if (mDb == null)
        {
            dbManager.close();
            return null;
        }
        Cursor mCursor = mDb.queryAll("events");
        dbManager.close();
        return mCursor;
    }
    //endregion

    /**
     * Returns a SQL statement that deletes the given number of oldest events.
     */
    @VisibleForTesting(otherwise = 2)
    String buildDeleteQuery(long eventCount)
    {
        // With eventCount 200, the result is "DELETE FROM events WHERE _id IN (SELECT _id FROM
        // events ORDER BY timestamp ASC LIMIT 200);".
        String mSelectQuery =
                "SELECT _id FROM events ORDER BY timestamp ASC LIMIT " + eventCount;

        String mQuery = String
                .format("DELETE FROM %s WHERE %s IN (" + mSelectQuery + ");",
                        "events", "_id");

        return mQuery;
    }


}
