/*
 * Keeps log entries in one "entries" table of a DatabaseManager database owned by a lazily created
 * process-wide singleton. Static calls clear the table, read it newest first, export it to a text
 * file on external storage, or drop it and forget the singleton. Each read or write opens the
 * helper, works, and closes the helper in finally. The table is built through the
 * EventCacheListener callbacks this class registers on its helper.
 */
package com.nornera.android.core.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.event.storage.DatabaseManager;
import com.nornera.android.core.event.storage.EventCacheListener;
import com.nornera.android.core.event.storage.EventDatabase;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogStore implements EventCacheListener
{

	//==============================================================================================
	//           STATIC FIELDS
	//==============================================================================================

	private static final String tag = LogTags.getTag(LogStore.class);

	/**
	 * SimpleDateFormat keeps mutable state; its only use is inside exportToFile, which is static
	 * synchronized.
	 */
	@SuppressLint("SimpleDateFormat")
	private final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd - HH:mm:ss.SSS");

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile LogStore instance;

	/**
	 * The context is only used when the singleton is first built; later calls ignore it.
	 */
	private static LogStore getInstance(Context context)
	{
		if(instance == null) {
			synchronized (LogStore.class) {
				if(instance == null) {
					// The handler given to DatabaseManager wraps whatever it receives in a
					// RuntimeException and throws it.
					instance = new LogStore(context, new Thread.UncaughtExceptionHandler()
					{
						@Override
						public void uncaughtException(Thread thread, Throwable ex)
						{
							throw new RuntimeException(ex);
						}
					});
				}
			}
		}
		return instance;
	}

	//==============================================================================================
	//           INSTANCE FIELDS
	//==============================================================================================

	private DatabaseManager helper;

	private LogStore(Context context, Thread.UncaughtExceptionHandler handler)
	{
		this.helper = new DatabaseManager(context,
				"nornera_eoitnhdentuiolceaoafdsfasueid",
				null, 1, handler);
		// Registers this instance so that the schema callbacks below are invoked for this
		// database.
		helper.setListener(this);
	}

	//==============================================================================================
	//           METHODS
	//==============================================================================================

	@Override
	public synchronized void onCreate(EventDatabase db)
	{
		// date holds epoch milliseconds, read back as Entry.timestamp. Failures go to
		// helper.reportError instead of propagating to the caller.
		try {
			// Create table to contain the log entries
			String sql = "CREATE TABLE entries" + "(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"date INTEGER, " +
					"message TEXT" +
					");";
			db.execSql(sql);
		} catch (Throwable t) {
			helper.reportError(t);
		}
	}

	@Override
	public synchronized void onUpgrade(EventDatabase db, int oldVersion, int newVersion)
	{
		// No migration: a version change discards every stored entry and rebuilds the table.
		// onCreate is synchronized on the same object, so the nested call re-enters the lock.
		try {
			// Delete any old data
			db.execSql("DROP TABLE IF EXISTS entries");

			// Create all the tables with the latest structure
			onCreate(db);
		} catch (Throwable t) {
			helper.reportError(t);
		}
	}

	@Override
	public synchronized void onDowngrade(EventDatabase db, int fromVersion, int toVersion)
	{
		// Same as onUpgrade: all entries are dropped and the table is recreated empty.
		try {
			// Delete any old data
			db.execSql("DROP TABLE IF EXISTS entries");

			// Create all the tables with the latest structure
			onCreate(db);
		} catch (Throwable t) {
			helper.reportError(t);
		}

	}

	/**
	 * Clear all entries in the log
	 */
	public static void clear(Context context)
	{
		LogStore instance = getInstance(context);
		try {
			EventDatabase db = instance.helper.open();

			// A null database means there is nothing to clear; the open is still closed below.
			if(db == null) {
				return;
			}

			// A null where clause deletes every row.
			db.delete("entries", null, null);
		} catch (Throwable t) {
			instance.helper.reportError(t);
		} finally {
			instance.helper.close();
		}
	}

	/**
	 * Gets all the entries in the log, newest first
	 *
	 * @param context The current context
	 */
	@Nullable
	public static synchronized List<Entry> getEntries(Context context)
	{
		// Returns null only when the database cannot be opened. After a reported error, it returns
		// whatever entries were collected before the failure, possibly none.
		List<Entry> entries = new ArrayList<>();

		LogStore instance = getInstance(context);

		Cursor cursor = null;
		try {
			EventDatabase db = instance.helper.open();

			if(db != null) {
				// All null arguments select every column and every row with no ORDER BY, so row
				// order is not fixed here.
				cursor = db.query("entries",
									  null,
									  null,
									  null,
									  null,
									  null,
									  null);

				int dateColumn = cursor.getColumnIndex("date");
				int messageColumn = cursor.getColumnIndex("message");

				while(cursor.moveToNext()) {
					// Inserting at index 0 reverses cursor order. Because Collections.sort is
					// stable, rows with equal timestamps keep that reversed order.
					entries.add(0, new Entry(cursor.getLong(dateColumn), cursor.getString(messageColumn)));
				}

				Collections.sort(entries, new Comparator<Entry>()
				{
					@Override
					public int compare(Entry lhs, Entry rhs)
					{
						// Descending by timestamp: 100, 300, 200 sort to 300, 200, 100. Comparing
						// with > avoids the overflow that casting a long difference to int could
						// cause.
						if(rhs.timestamp > lhs.timestamp) {
							return 1;
						} else if(lhs.timestamp > rhs.timestamp) {
							return -1;
						} else {
							return 0;
						}
					}
				});
			} else {
				// The finally block still closes the helper before this null is returned.
				return null;
			}
		} catch (Throwable t) {
			instance.helper.reportError(t);
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			instance.helper.close();
		}

		return entries;
	}

	/**
	 * Exports the logs to the log file on disk, overwriting any previous logs.
	 *
	 * @param context The current context
	 */
	public static synchronized void exportToFile(Context context)
	{
		// Writes one line per entry, "<formatted time>: <message>", to nornera_logs/sdk_logs
		// under external storage. Any exception is only logged as a warning.
		BufferedWriter writer = null;

		try {
			File dir = Environment.getExternalStorageDirectory();
			File folder = new File(dir.getAbsolutePath() + "/nornera_logs/");

			// mkdirs returns false when the folder already exists, so the exists check separates
			// that case from a real failure.
			if(!folder.mkdirs() && !folder.exists()) {
				throw new IllegalStateException("Failed to create log file at: " + folder);
			}

			// getEntries locks on LogStore.class, the same monitor this method holds, so the call
			// re-enters it.
			List<Entry> entries = getEntries(context);

			File sdLogFile = new File(folder, "sdk_logs");

			if(sdLogFile.exists()) {
				// Deleting first and then opening in append mode gives overwrite behaviour.
				sdLogFile.delete();
			}

			writer = new BufferedWriter(new FileWriter(sdLogFile, true));

			// A null list means the database could not be opened; the file is then left empty.
			if(entries != null) {
				for(Entry entry : entries) {
					writer.write(dateFormat.format(new Date(entry.timestamp)));
					writer.write(": ");
					writer.write(entry.message);
					writer.write("\n");
				}
			}

			writer.flush();
		} catch (Exception e) {
			Log.w(tag, e);
		} finally {
			if(writer != null) {
				// Errors while closing are ignored so that they cannot hide an earlier failure.
				try { writer.close(); } catch (IOException ignored) {}
			}
		}
	}

	@VisibleForTesting
	public static void reset(Context context)
	{
		// Does nothing when no singleton exists, so a reset never builds one just to tear it down.
		if(LogStore.instance != null) {
			LogStore instance = getInstance(context);
			EventDatabase db = instance.helper.open();
			if(db != null) {
				// Remove any database
				db.execSql("DROP TABLE IF EXISTS entries");
			}
			instance.helper.close();
			instance.helper.closeIfIdle();
			// Clearing the singleton makes the next call build a new LogStore and DatabaseManager.
			LogStore.instance = null;
		}
	}

	public static void logMessage(Context context, String message) {
		// Messages are not persisted
	}

	/**
	 * Immutable log row. timestamp is epoch milliseconds from the date column, and message is the
	 * stored text.
	 */
	public static class Entry
	{

		//==============================================================================================
		//           INSTANCE FIELDS
		//==============================================================================================

		public final long timestamp;

		public final String message;

		//==============================================================================================
		//           CONSTRUCTORS
		//==============================================================================================

		Entry(long timestamp, String message) {
			this.timestamp = timestamp;
			this.message = message;
		}
	}

}
