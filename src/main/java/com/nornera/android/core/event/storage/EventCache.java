/*
 * Buffers events in memory, grouped by event id, and writes them to an "events" table once the
 * number of groups reaches batchSize. loadEvents first flushes the buffer, then reads every stored
 * row back into groups and deletes the rows. trimEvents keeps the table at no more than
 * maxEventCount rows by dropping the oldest, and reset empties both the table and the buffer.
 * Public methods lock the cache itself, and each database use is an open() paired with a close()
 * on the manager.
 */
package com.nornera.android.core.event.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.communication.util.ByteUtils;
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
     * Maps an event id to its buffered events; emptied each time they are persisted.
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
        // Registering here lets the database's schema callbacks reach this cache, which creates
        // the table in onCreate.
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
        EventGroup group = eventGroups.get(eventId);
        if (group == null)
        {
            group = new EventGroup();
            eventGroups.put(eventId, group);
        }

        // The timestamp is taken when the event is added, not when it is written, so stored order
        // follows arrival.
        group.add(System.currentTimeMillis(), values);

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
            EventDatabase db = dbManager.open();
            if (db == null)
            {
                return;
            }

            // Example: with maxEventCount 100 and 130 rows, the 30 rows with the smallest
            // timestamps are deleted.
            long rowCount = db.countRows("events");
            if (rowCount > maxEventCount)
            {
                db.execSql(buildDeleteQuery(rowCount - maxEventCount));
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
            // deleteAllEvents lets its errors through, so if the delete fails the buffer is left
            // as it was.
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
            SparseArray<EventGroup> loaded = new SparseArray<>();
            Cursor cursor = null;

            try
            {
                // Flushing first means events still held in memory are included in the result.
                persistAll();

                cursor = queryEvents();

                if (cursor != null)
                {

                    int eventIdColumn = cursor.getColumnIndex("event_id");
                    int timestampColumn = cursor.getColumnIndex("timestamp");
                    int valuesColumn = cursor.getColumnIndex("event_values");

                    while (cursor.moveToNext())
                    {
                        int eventId = cursor.getInt(eventIdColumn);
                        long timestamp = cursor.getLong(timestampColumn);
                        byte[] values = cursor.getBlob(valuesColumn);

                        EventGroup group = loaded.get(eventId);
                        if (group == null)
                        {
                            group = new EventGroup();
                            loaded.put(eventId, group);
                        }
                        // Each blob holds one serialized map written by buildValues; a blob that
                        // fails to deserialize ends the load with null.
                        Map<String, Serializable> eventValues = (Map<String, Serializable>) ByteUtils.deserialize(values);
                        group.add(timestamp, eventValues);
                    }

                }

                // Rows are deleted only after all of them were read; on any earlier error the
                // catch returns null and they stay stored for the next load.
                deleteAllEvents();

                return loaded;
            } catch (Throwable e)
            {
                dbManager.reportError(e);
                return null;

            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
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
            // _id gives each row a key for buildDeleteQuery, and timestamp orders the rows for
            // trimming.
            db.execSql("CREATE TABLE events(_id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER, event_id INTEGER NOT NULL, event_values BLOB); ");
        } catch (Throwable e)
        {
            dbManager.reportError(e);
        }
    }

    @Override
    public synchronized void onUpgrade(EventDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table and recreates it, so stored events are discarded.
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
            // onCreate reports its own errors, so a failed CREATE does not reach this catch.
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
        // The loop reads a copy, and once every group has been handed to persistGroup the live map
        // is emptied, so each buffered event is inserted at most once. An insert that fails is
        // reported inside insertEvent, and its event is still cleared.
        SparseArray<EventGroup> eventGroupsCopy = eventGroups.clone();

        int count = eventGroupsCopy.size();
        for (int i = 0; i < count; i++)
        {
            int eventId = eventGroupsCopy.keyAt(i);
            persistGroup(eventId, eventGroupsCopy.get(eventId));
        }

        clearEvents();
    }

    private void clearEvents()
    {
        eventGroups.clear();
    }

    private void deleteAllEvents()
    {
        EventDatabase db = dbManager.open();
        try
        {
            if (db != null)
            {
                db.deleteAll("events");
            }
        } finally
        {
            dbManager.close();
        }
    }


    private void persistGroup(int eventId, EventGroup group)
    {
        for (Map<String, Serializable> eventValues : group.getEvents())
        {
            insertEvent(eventId, eventValues, group.getTimestamp(eventValues));
        }

    }

    private void insertEvent(int eventId, Map<String, Serializable> eventValues, long eventTimestamp)
    {
        try
        {
            // A null database means open() has already reported the failure, and the event is
            // skipped.
            EventDatabase db = dbManager.open();
            if (db == null)
            {
                return;
            }

            db.insert("events", buildValues(eventId, eventValues, eventTimestamp));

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
        // Compares the number of distinct event ids, not events: with batchSize 5, four ids
        // holding many events each do not flush, while a fifth id does.
        return eventGroups.size() >= batchSize;
    }

    private ContentValues buildValues(int eventId, Map<String, Serializable> eventValues,
                                      long eventTimestamp) throws IOException
    {
        ContentValues values = new ContentValues();
        values.put("event_id", eventId);
        values.put("timestamp", eventTimestamp);
        // ByteUtils.serialize can throw IOException, which insertEvent catches and reports.
        values.put("event_values", ByteUtils.serialize(eventValues));

        return values;
    }

    private Cursor queryEvents()
    {
        EventDatabase db = dbManager.open();
        if (db == null)
        {
            // Both branches release the open, so the count is balanced whether or not a cursor
            // comes back.
            dbManager.close();
            return null;
        }
        Cursor cursor = db.queryAll("events");
        dbManager.close();
        return cursor;
    }
    //endregion

    /**
     * Returns a SQL statement that deletes the given number of oldest events.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    String buildDeleteQuery(long eventCount)
    {
        // Example: eventCount 3 gives "DELETE FROM events WHERE _id IN (SELECT _id FROM events
        // ORDER BY timestamp ASC LIMIT 3);".
        String selectQuery =
                "SELECT _id FROM events ORDER BY timestamp ASC LIMIT " + eventCount;

        return String
                .format("DELETE FROM %s WHERE %s IN (" + selectQuery + ");",
                        "events", "_id");
    }


}
