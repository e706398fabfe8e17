package com.nornera.android.core.schedulers.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.nornera.android.core.SdkCore;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.logging.LogTags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that keeps the AlarmInfo for each alarm id, so the same PendingIntent can be rebuilt
 * later to schedule, check or cancel that alarm.
 */
public class AlarmScheduler
{

	private static final String TAG = LogTags.getTag(AlarmScheduler.class);

	public static final int NONE = 0;

	private static AlarmScheduler instance;

	private Map<Integer, AlarmInfo> alarms;

	/**
	 * Gets the instance of AlarmScheduler
	 *
	 * @param context the Context to build the AlarmScheduler.
	 * @return the instance of AlarmScheduler.
	 */
	public static synchronized AlarmScheduler getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new AlarmScheduler(context);
		}
		return instance;
	}

	private AlarmScheduler(Context context)
	{
		// SdkCore must be initialized here, because every later step reads SdkCore.getContext()
		// and not the context passed in.
		SdkCore.initialize(context);
		alarms = new ConcurrentHashMap<>();
	}

	@ClassAnnotation
	public static void reset()
	{
		instance = null;
	}

	/**
	 * Schedules an {@link android.app.AlarmManager alarm}.
	 *
	 * The Action, receiver and repeating information will be taken from an {@link AlarmInfo} object.
	 * Once the alarm expires, you will be notified through an {@link android.content.Intent intent} with the action set the one in AlarmInfo.
	 *
	 * @param context    the Context to build the alarm.
	 * @param id         the id for the Alarm.
	 * @param alarmInfo the AlarmInfo object with all alarm information.
	 * @return true if the alarm was scheduled, false otherwise.
	 */
	public static boolean schedule(Context context, int id, @NonNull AlarmInfo alarmInfo)
	{
		return getInstance(context).schedule(id, alarmInfo);
	}

	private static PendingIntent getPendingIntent(Context context, int id)
	{
		return getInstance(context).getPendingIntent(id);
	}

	/**
	 * Cancels a scheduled alarm, if any.
	 *
	 * @param context the Context used to cancel the scheduled alarm.
	 * @param id      the id of the scheduled alarm.
	 */
	public static void cancel(Context context, int id)
	{
		getInstance(context).cancel(id);
	}

	private PendingIntent getPendingIntent(int id)
	{
		return createPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns null when no AlarmInfo is stored for the id. The id is the request code, so alarms
	 * with different ids get separate PendingIntents. With FLAG_NO_CREATE, Android also returns
	 * null when no matching PendingIntent exists.
	 */
	private PendingIntent createPendingIntent(int id, int flag)
	{
		AlarmInfo alarmInfo = alarms.get(id);
		if(alarmInfo != null)
		{
			Intent intent = new Intent(SdkCore.getContext(), alarmInfo.getReceiver());
			intent.setAction(alarmInfo.getAction());
			intent.putExtra("alarm_id", id);
			intent.setPackage(SdkCore.getContext().getPackageName());
			return PendingIntent.getBroadcast(SdkCore.getContext(), id, intent, flag | PendingIntent.FLAG_IMMUTABLE);
		}
		return null;
	}

	/**
	 * @see AlarmScheduler#schedule(Context, int, AlarmInfo)
	 */
	@ClassAnnotation
	public boolean schedule(int id, @NonNull AlarmInfo alarmInfo)
	{
		// Store the info first, because getPendingIntent and cancel look it up by id. Scheduling
		// an id again replaces its info and reuses its PendingIntent through FLAG_UPDATE_CURRENT.
		alarms.put(id, alarmInfo);

		// Get elapsed time + latency from now. Must be >= now.
		long now = SystemClock.elapsedRealtime();
		long elapsedTime = alarmInfo.getLatency() + now;
		// Only a negative latency, or a sum that overflows, falls below now. In that case the
		// alarm is cancelled and false is returned.
		if(elapsedTime >= now)
		{
			AlarmManager alarmManager = (AlarmManager) SdkCore.getContext().getSystemService(Context.ALARM_SERVICE);
			// The time base is elapsed realtime, which counts deep sleep, and the alarm wakes the
			// device. Any interval of 0 or less gives a one-shot alarm.
			if(alarmInfo.isRepeating())
			{
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedTime,
						alarmInfo.getInterval(), getPendingIntent(id));
			}
			else
			{
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedTime, getPendingIntent(id));
			}
			onScheduled(elapsedTime, alarmInfo);
			return true;

		}
		else
		{
			cancel(id);
		}

		return false;
	}

	/**
	 * @see AlarmScheduler#cancel(Context, int)
	 */
	@ClassAnnotation
	public void cancel(int id)
	{
		// Acts only when the system still holds a matching PendingIntent. Otherwise nothing is
		// cancelled and the stored info stays.
		if(isScheduled(id))
		{
			PendingIntent pendingIntent = AlarmScheduler.getPendingIntent(SdkCore.getContext(), id);
			AlarmManager alarmManager = (AlarmManager) SdkCore.getContext().getSystemService(Context.ALARM_SERVICE);
			// This should cancel all alarms with same filter (action + data + category + component/class)
			alarmManager.cancel(pendingIntent);
			// The PendingIntent itself is cancelled as well, so a later FLAG_NO_CREATE lookup
			// returns null and isScheduled reports false.
			pendingIntent.cancel();
			alarms.remove(id);
		}
	}

	private boolean isScheduled(int id)
	{
		PendingIntent pendingIntent = createPendingIntent(id, PendingIntent.FLAG_NO_CREATE);
		return (pendingIntent != null);
	}

	private void onScheduled(long elapsedTime, AlarmInfo alarmInfo)
	{
		// Do nothing
	}
}
