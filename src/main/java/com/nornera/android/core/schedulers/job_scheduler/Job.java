/*
 * Describes one job persisted through PersistentJsonableModel. Each JsonField-annotated field is
 * stored under the key "Job" plus the job id. The constructor reloads any saved state for that id.
 * Setters only change memory and chain, while JobScheduler persists changes through save(). The
 * fields mNextAlarm, mNumTries and mStatus carry the scheduler's runtime state alongside the job's
 * configuration.
 */
package com.nornera.android.core.schedulers.job_scheduler;

import android.content.Context;

import com.nornera.android.core.serialization.json.JsonableModel;
import com.nornera.android.core.serialization.json.PersistentJsonableModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Job extends PersistentJsonableModel
{

	@Retention(RetentionPolicy.SOURCE)
	public @interface RetryPolicy
	{
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface NetworkType
	{
	}

	public static final int NETWORK_TYPE_NONE = 0;

	public static final int RETRY_POLICY_EXPONENTIAL = 1;

	/**
	 * Also used as the AlarmScheduler alarm id, and read back from the intent's "alarm_id" extra.
	 */
	@JsonableModel.JsonField(key = "id", mandatory = true)
	private int jobId;

	/**
	 * JobScheduler treats 0 as linear backoff and any other value, such as
	 * RETRY_POLICY_EXPONENTIAL, as exponential.
	 */
	@JsonableModel.JsonField(key = "backoff")
	private int backoffPolicy;

	/**
	 * A positive value makes the job periodic and becomes the repeat interval of its alarm.
	 */
	@JsonableModel.JsonField(key = "interval")
	private long interval;

	/**
	 * When positive, this caps the backoff delay computed in JobScheduler.scheduleJob.
	 */
	@JsonableModel.JsonField(key = "max_delay")
	private long maxExecutionDelay;

	/**
	 * Base unit of backoff. With 1000 and 3 tries, linear backoff gives 3000 and exponential gives
	 * 1000·2² = 4000.
	 */
	@JsonableModel.JsonField(key = "min_latency", mandatory = true)
	private long minLatency;

	@JsonableModel.JsonField(key = "network")
	private int networkType;

	@JsonableModel.JsonField(key = "charging")
	private boolean charging;

	@JsonableModel.JsonField(key = "location")
	private boolean location;

	@JsonableModel.JsonField(key = "job_class", mandatory = true)
	private String jobClass;

	@JsonableModel.JsonField(key = "desc")
	private String description;

	/**
	 * Wall-clock time of the next run, converted from elapsed realtime. checkJobs compares it with
	 * System.currentTimeMillis() to find overdue jobs.
	 */
	@JsonableModel.JsonField(key = "next_alarm")
	protected long mNextAlarm;

	/**
	 * Incremented on every scheduleJob call; retryJob resets it to 0 for periodic jobs.
	 */
	@JsonableModel.JsonField(key = "num_tries")
	protected int mNumTries;

	/**
	 * JobScheduler uses 0 for not scheduled, 1 for scheduled and 2 for running.
	 */
	@JsonableModel.JsonField(key = "status")
	protected int mStatus;

	/**
	 * jobId is assigned before restore because the storage key is built from it. Constructing a
	 * Job for an id that was saved therefore reloads that job's stored fields.
	 */
	public Job(Context context, int jobId)
	{
		super(0);
		this.jobId = jobId;
		clear(context);
		restore(context);
	}

	@Override
	public String getUniqueName()
	{
		return "Job";
	}

	@Override
	protected synchronized boolean save(Context context)
	{
		return super.save(context, keyFor(jobId));
	}

	@Override
	protected synchronized boolean restore(Context context)
	{
		return super.restore(context, keyFor(jobId));
	}

	@Override
	protected synchronized boolean clear(Context context)
	{
		return super.clear(context);
	}

	@Override
	protected void onUpgrade(int from, String version)
	{
		// do nothing
	}

	@Override
	protected void onDowngrade(int from, String version)
	{
		// do nothing
	}

	/**
	 * For example, id 7 gives "Job7"; JobScheduler uses these strings as map keys and in its
	 * persisted key set.
	 */
	static String keyFor(int jobId)
	{
		return "Job" + jobId;
	}

	/**
	 * Reverses keyFor, so "Job7" gives 7. A key that leaves no integer after removing "Job" throws
	 * NumberFormatException.
	 */
	static int idFromKey(String key)
	{
		return Integer.parseInt(key.replace("Job", ""));
	}

	public Job setId(int id)
	{
		this.jobId = id;
		return this;
	}

	public Job setBackoffPolicy(int backoffPolicy)
	{
		this.backoffPolicy = backoffPolicy;
		return this;
	}

	public Job setInterval(long interval)
	{
		this.interval = interval;
		return this;
	}

	public Job setMaxExecutionDelay(long maxExecutionDelay)
	{
		this.maxExecutionDelay = maxExecutionDelay;
		return this;
	}

	public Job setMinLatency(long minLatency)
	{
		this.minLatency = minLatency;
		return this;
	}

	public Job setNetworkType(int networkType)
	{
		this.networkType = networkType;
		return this;
	}

	public Job setCharging(boolean charging)
	{
		this.charging = charging;
		return this;
	}

	public Job setLocation(boolean location)
	{
		this.location = location;
		return this;
	}

	/**
	 * Only the class name is kept, so it can be stored as a string; getJobClass resolves it again.
	 */
	public Job setJobClass(Class<?> clazz)
	{
		this.jobClass = clazz.getName();
		return this;
	}

	public Job setDescription(String description)
	{
		this.description = description;
		return this;
	}

	public int getId()
	{
		return jobId;
	}

	@RetryPolicy
	int getBackoffPolicy()
	{
		return backoffPolicy;
	}

	public long getInterval()
	{
		return interval;
	}

	long getMaxExecutionDelay()
	{
		return maxExecutionDelay;
	}

	long getMinLatency()
	{
		return minLatency;
	}

	@NetworkType
	int getNetworkType()
	{
		return networkType;
	}

	boolean isCharging()
	{
		return charging;
	}

	boolean isLocationRequired()
	{
		return location;
	}

	/**
	 * Returns null when the stored name cannot be loaded. This includes a job whose class was
	 * never set.
	 */
	Class<?> getJobClass()
	{
		try
		{
			return Class.forName(jobClass);
		}
		catch(ClassNotFoundException ex)
		{
			return null;
		}
	}

	public String getDescription()
	{
		return description;
	}

	boolean isPeriodic()
	{
		return (interval > 0);
	}

	/**
	 * Runtime state counts in equality, so two jobs with identical settings but different try
	 * counts or statuses are not equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || getClass() != o.getClass())
		{
			return false;
		}

		Job job = (Job) o;

		if(jobId != job.jobId)
		{
			return false;
		}
		if(backoffPolicy != job.backoffPolicy)
		{
			return false;
		}
		if
			(interval != job.interval)
		{
			return false;
		}
		if
			(maxExecutionDelay != job.maxExecutionDelay)
		{
			return false;
		}
		if
			(minLatency != job.minLatency)
		{
			return false;
		}
		if
			(networkType != job.networkType)
		{
			return false;
		}
		if
			(charging != job.charging)
		{
			return false;
		}
		if
			(location != job.location)
		{
			return false;
		}
		if(mNextAlarm != job.mNextAlarm)
		{
			return false;
		}
		if(mNumTries != job.mNumTries)
		{
			return false;
		}
		if(mStatus != job.mStatus)
		{
			return false;
		}
		if(jobClass != null ? !jobClass.equals(job.jobClass)
				: job.jobClass != null)
		{
			return false;
		}
		return description != null ? description.equals(job.description)
				: job.description == null;

	}

	@Override
	public int hashCode()
	{
		int result = jobId;
		result = 31 * result + backoffPolicy;
		result = 31 * result + (int) (interval ^ (interval >>> 32));
		result = 31 * result + (int) (maxExecutionDelay ^ (maxExecutionDelay >>> 32));
		result = 31 * result + (int) (minLatency ^ (minLatency >>> 32));
		result = 31 * result + networkType;
		result = 31 * result + (charging ? 1 : 0);
		result = 31 * result + (location ? 1 : 0);
		result = 31 * result + (jobClass != null ? jobClass.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (int) (mNextAlarm ^ (mNextAlarm >>> 32));
		result = 31 * result + mNumTries;
		result = 31 * result + mStatus;
		return result;
	}
}
