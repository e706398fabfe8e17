/*
 * Keeps the registered jobs in a singleton, keyed by Job.keyFor(id), and stores that key set in
 * preferences so the constructor can reload each job and reschedule any that are unscheduled or
 * overdue. scheduleJob computes a backoff delay and sets an AlarmScheduler alarm under the job's
 * id. When that alarm's intent reaches handleIntent, the job's conditions are checked, its class's
 * static onStartJob is invoked by reflection, and the job is then marked running or retried. A
 * repeating recovery alarm is kept while any job has status 2 (running).
 */
package com.nornera.android.core.schedulers.job_scheduler;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nornera.android.core.CoreReceiver;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.schedulers.alarm.AlarmInfo;
import com.nornera.android.core.schedulers.alarm.AlarmScheduler;
import com.nornera.android.core.storage.preferences.PreferencesManager;
import com.nornera.android.core.util.TimeUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * JobScheduler allows one to register jobs that need to be executed independently of the client lifecycle.
 */
public class JobScheduler
{

	private static final String TAG = LogTags.getTag(JobScheduler.class);

	/**
	 * Keyed by Job.keyFor(id). handleIntent matches these keys against the alarm's id, and the
	 * key set is persisted under "key_set".
	 */
	@RuntimeAnnotation
	private Map<String, Job> jobs;

	/**
	 * Ten minutes, used both as the first delay and as the repeat period of the recovery alarm.
	 */
	@ClassAnnotation
	static final long RECOVERY_INTERVAL = TimeUnit.MINUTES.toMillis(10);

	/**
	 * The recovery alarm's id. Job ids are AlarmScheduler ids as well, so no job may take it.
	 */
	static final int RECOVERY_ALARM_ID = Integer.MIN_VALUE;

	private static JobScheduler instance;

	@RuntimeAnnotation
	private ConditionChecker conditionChecker;

	/**
	 * Application context, used for every alarm, preference and job-storage call.
	 */
	private Context context;

	public static synchronized JobScheduler getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new JobScheduler(context);
		}
		return instance;
	}

	@ClassAnnotation
	protected JobScheduler(Context context)
	{
		this.context = context.getApplicationContext();
		this.conditionChecker = new ConditionChecker();
		// Jobs must be loaded before checkJobs iterates the map.
		this.loadJobs(loadKeys());
		checkJobs();
	}

	public static void handleIntent(Context context, Intent intent)
	{
		getInstance(context).handleIntent(intent);
	}

	@ClassAnnotation
	public void handleIntent(Intent intent)
	{
		// Only the alarm of a known job, such as alarm id 7 for "Job7", is handled. Any other intent
		// returns with no effect.
		if(intent != null)
		{
			// An intent without the extra yields NONE (0), which becomes "Job0". That key matches
			// only if a job with id 0 exists.
			String jobKey = Job.keyFor(intent.getIntExtra("alarm_id", AlarmScheduler.NONE));
			if(!this.jobs.containsKey(jobKey))
			{
				return;
			}
			Job job = jobs.get(jobKey);
			if(job != null)
			{
				if(conditionChecker.canRun(context, job))
				{
					// Set before onStartJob is invoked; retryJob cancels it once no job has status
					// 2.
					scheduleRecoveryAlarm();
					if(runOnStartJob(job.getJobClass(), job))
					{
						if(job.isPeriodic())
						{
							// For a periodic job the next run is now plus the interval, converted
							// to wall-clock time.
							job.mNextAlarm = TimeUtils
									.toCurrentTimeMillis(SystemClock.elapsedRealtime() + job.getInterval());
						}
						// Running
						updateStatus(job, 2);
					}
					else
					{
						// Reached when onStartJob returns false or cannot be invoked, since
						// runOnStartJob maps every failure to false.
						retryJob(job.getId());
					}
				}
				else
				{
					// When the conditions are unmet, the job is rescheduled with backoff. If the
					// alarm cannot be set, the job is dropped.
					retryOrRemove(job);
				}
			}
		}
	}

	/**
	 * A periodic job keeps its repeating alarm, so it only has its tries reset and is marked
	 * scheduled again. A one-shot job is removed. The recovery alarm is then kept only if some job
	 * still has status 2.
	 */
	private void retryJob(int jobId)
	{
		String jobKey = Job.keyFor(jobId);
		if(jobs.containsKey(jobKey))
		{
			Job job = jobs.get(jobKey);
			if(job != null)
			{
				if(job.isPeriodic())
				{
					// Leave the job, scheduling it again
					job.mNumTries = 0;
					updateStatus(job, 1);
				}
				else
				{
					removeJob(job.getId());
				}
			}
		}

		if(hasRunningJob())
		{
			scheduleRecoveryAlarm();
		}
		else
		{
			cancelRecoveryAlarm();
		}
	}

	public static void cancelJob(Context context, int jobId)
	{
		getInstance(context).removeJob(jobId);
	}

	/**
	 * Cancels the job's alarm, clears its stored fields and rewrites the persisted key set; an
	 * unknown id does nothing.
	 */
	private void removeJob(int jobId)
	{
		String jobKey = Job.keyFor(jobId);
		if(jobs.containsKey(jobKey))
		{
			Job job = jobs.get(jobKey);
			if(job != null)
			{
				AlarmScheduler.cancel(context, jobId);
				job.clear(context);
				jobs.remove(jobKey);
				saveKeys();
			}
		}
	}

	static void cancelAll(Context context)
	{
		getInstance(context).removeAll();
	}

	private void removeAll()
	{
		for(String jobKey : jobs.keySet())
		{
			Job job = jobs.get(jobKey);
			if(job != null)
			{
				AlarmScheduler.cancel(context, job.getId());
				job.clear(context);
			}
		}
		cancelRecoveryAlarm();
		jobs.clear();
		clearPreferences();
	}

	public static void restoreJobs(Context context)
	{
		getInstance(context).restoreJobs();
	}

	@ClassAnnotation
	public void restoreJobs()
	{
		checkJobs();
	}

	private void cancelRecoveryAlarm()
	{
		AlarmScheduler.cancel(context, RECOVERY_ALARM_ID);
	}

	/**
	 * onStartJob must be static, because it is invoked with a null receiver; it must take a Job
	 * and return a Boolean. A missing method, a null class, an exception or a null result all
	 * yield false.
	 */
	private boolean runOnStartJob(Class<?> jobClass, Job job)
	{
		try
		{
			Method method = jobClass.getDeclaredMethod("onStartJob", new Class[]{Job.class});
			method.setAccessible(true);
			return (Boolean) method.invoke(null, job);
		}
		catch(Throwable e)
		{
		}

		return false;
	}

	/**
	 * Saving the whole job also persists any mNextAlarm or mNumTries change made just before.
	 */
	private void updateStatus(Job job, int status)
	{
		job.mStatus = status;
		job.save(context);
	}

	private void retryOrRemove(Job job)
	{
		if(!scheduleJob(job))
		{
			removeJob(job.getId());
		}
	}

	/**
	 * Example: minLatency 1000 with a third try gives 3000 under linear backoff, or 4000 under
	 * exponential. A max delay of 3500 lowers the exponential result to 3500.
	 */
	@ClassAnnotation
	public boolean scheduleJob(Job job)
	{
		// Increase number of tries
		job.mNumTries++;

		long calculatedDelay;

		if(job.getBackoffPolicy() == 0)
		{
			// Linear policy
			calculatedDelay = getLinearDelay(job);
		}
		else
		{
			calculatedDelay = getExponentialDelay(job);
		}
		// If job has max execution delay, ensure delay is less equal
		long delay;
		if(job.getMaxExecutionDelay() > 0 && calculatedDelay > job.getMaxExecutionDelay())
		{
			delay = job.getMaxExecutionDelay();
		}
		else
		{
			delay = calculatedDelay;
		}
		if(scheduleAlarm(job, delay))
		{
			job.mNextAlarm = TimeUtils.toCurrentTimeMillis(SystemClock.elapsedRealtime() + delay);
			// Scheduled
			updateStatus(job, 1);
			// Stored only after the alarm is set, replacing any earlier entry under the same key.
			jobs.put(Job.keyFor(job.getId()), job);
			saveKeys();
			return true;
		}
		return false;
	}

	/**
	 * The latency delays the first firing; periodic jobs then repeat at their own interval.
	 */
	private boolean scheduleAlarm(Job job, long latency)
	{
		AlarmInfo.Builder alarmBuilder = new AlarmInfo.Builder()
				.setAction("com.nornera.android.9YYWSTGWKXE6QF8UUAYJ")
				.setDescription(job.getDescription())
				.setReceiver(CoreReceiver.class)
				.setLatency(latency);

		if(job.isPeriodic())
		{
			alarmBuilder.setInterval(job.getInterval());
		}
		return AlarmScheduler.schedule(context, job.getId(), alarmBuilder.build());
	}

	private void scheduleRecoveryAlarm()
	{
		AlarmInfo alarmInfo = new AlarmInfo.Builder()
				.setAction("com.nornera.android.O4B3O4NJHA6745W3VSFO")
				.setReceiver(CoreReceiver.class)
				.setDescription("Recovery Alarm")
				.setLatency(RECOVERY_INTERVAL)
				.setInterval(RECOVERY_INTERVAL)
				.build();
		AlarmScheduler.schedule(context, RECOVERY_ALARM_ID, alarmInfo);
	}

	/**
	 * The delay doubles per try: minLatency for the 1st try, twice that for the 2nd, four times
	 * for the 3rd. scheduleJob increments tries before calling, so mNumTries is at least 1 here.
	 */
	private long getExponentialDelay(Job job)
	{
		long calculatedDelay = 0;
		if(job.mNumTries >= 1)
		{
			calculatedDelay = (long) (job.getMinLatency() * Math.pow(2, job.mNumTries - 1));
		}
		return calculatedDelay;
	}

	private long getLinearDelay(Job job)
	{
		if(job.mNumTries >= 1)
		{
			return job.getMinLatency() * job.mNumTries;
		}
		return 0;
	}

	private static PreferencesManager.Preferences getPreferences(Context context)
	{
		return PreferencesManager.with(context).open("com.nornera.android.core.schedulers.job_scheduler.JobScheduler");
	}

	private void saveKeys()
	{
		getPreferences(context).putStringSet("key_set", jobs.keySet()).commit();
	}

	private Set<String> loadKeys()
	{
		return getPreferences(context).getStringSet("key_set", new HashSet<String>());
	}

	private void clearPreferences()
	{
		getPreferences(context).clear();
	}

	private void loadJobs(Set<String> jobKeys)
	{
		jobs = new ConcurrentHashMap<>();
		for(String jobKey : jobKeys)
		{
			int jobId = Job.idFromKey(jobKey);
			Job job = new Job(context, jobId);
			jobs.put(jobKey, job);
		}
	}

	/**
	 * Each reschedule passes through retryOrRemove, which also increments the try count.
	 */
	private void checkJobs()
	{
		// Iterate through the jobs and reschedule the ones that either are scheduled
		// to never run or with a next execution time behind current time.
		for(String key : jobs.keySet())
		{
			Job job = jobs.get(key);
			if(job != null)
			{
				// Not scheduled
				if(job.mStatus == 0)
				{
					retryOrRemove(job);
				}
				else if(job.mNextAlarm < System.currentTimeMillis())
				{
					retryOrRemove(job);
				}
			}
		}
	}

	private boolean hasRunningJob()
	{
		boolean hasRunningJob = false;
		for(String key : jobs.keySet())
		{
			Job job = jobs.get(key);
			if(job != null)
			{
				// Running
				if(job.mStatus == 2)
				{
					hasRunningJob = true;
					break;
				}
			}
		}
		return hasRunningJob;
	}

	/**
	 * Cancels every job alarm and the recovery alarm, clears the stored keys and drops both
	 * singletons, so the next getInstance starts with no jobs.
	 */
	@ClassAnnotation
	public static void destroy(Context context)
	{
		if(instance != null)
		{
			cancelAll(context);
			instance.jobs = null;
		}
		AlarmScheduler.reset();
		instance = null;
	}

}
