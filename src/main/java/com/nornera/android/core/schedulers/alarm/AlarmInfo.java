/*
 * Holds what AlarmScheduler needs to set one alarm: the broadcast action, the receiver class, a
 * description, a first-fire latency and an optional repeat interval. Values are set on the mutable
 * Builder and copied into the AlarmInfo by build(). The Builder keeps latency and interval as
 * boxed values, so anything left unset becomes 0 here. An interval of 0 makes the alarm one-shot.
 */
package com.nornera.android.core.schedulers.alarm;

import android.content.BroadcastReceiver;

/**
 * Holds required information to schedule a {@link android.app.AlarmManager alarm}.
 */
public class AlarmInfo
{

	private String action;
	private Class<? extends BroadcastReceiver> receiver;
	private String description;
	/**
	 * AlarmScheduler adds this to SystemClock.elapsedRealtime(), so it is a delay in milliseconds
	 * from the moment of scheduling; it stays 0 when the builder never set it.
	 */
	private long latency;
	/**
	 * Repeat period passed to AlarmManager.setRepeating; it stays 0 when unset.
	 */
	private long interval;

	AlarmInfo(Builder builder)
	{
		// The null checks are needed because unboxing a null Long throws NullPointerException. An
		// unset value leaves the primitive field at 0.
		if(builder.latency != null)
		{
			latency = builder.latency;
		}
		if(builder.interval != null)
		{
			interval = builder.interval;
		}
		this.action = builder.action;
		this.receiver = builder.receiver;
		this.description = builder.description;
	}

	public String getAction()
	{
		return action;
	}

	public Class<? extends BroadcastReceiver> getReceiver()
	{
		return receiver;
	}

	public String getDescription()
	{
		return description;
	}

	public long getInterval()
	{
		return interval;
	}

	public long getLatency()
	{
		return latency;
	}

	/**
	 * Only a positive interval counts as repeating. For example, 600000 gives a repeating alarm,
	 * while 0 or a negative value makes AlarmScheduler call set instead.
	 */
	boolean isRepeating()
	{
		return (interval > 0);
	}

	/**
	 * Compares all five fields, the same set that hashCode mixes, so equal objects hash alike.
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

		AlarmInfo alarmInfo = (AlarmInfo) o;

		if
			(latency != alarmInfo.latency)
		{
			return false;
		}
		if(interval != alarmInfo.interval)
		{
			return false;
		}
		if
			(action != null ? !action.equals(alarmInfo.action) : alarmInfo.action != null)
		{
			return false;
		}
		if(receiver != null ? !receiver.equals(alarmInfo.receiver) : alarmInfo.receiver != null)
		{
			return false;
		}
		return description != null ? description.equals(alarmInfo.description) : alarmInfo.description == null;

	}

	@Override
	public int hashCode()
	{
		int result = action != null ? action.hashCode() : 0;
		result = 31 * result + (receiver != null ? receiver.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (int) (latency ^ (latency >>> 32));
		result = 31 * result + (int) (interval ^ (interval >>> 32));
		return result;
	}

	@Override
	public String toString()
	{
		return "AlarmInfo{" +
				"mAction='" + action + '\'' +
				", mReceiver=" + receiver.getName() +
				", mDescription='" + description + '\'' +
				", mLatency=" + latency +
				", mInterval=" + interval +
				'}';
	}

	public static class Builder
	{
		public String action;
		public Class<? extends BroadcastReceiver> receiver;
		public String description;

		/**
		 * Boxed so the AlarmInfo constructor can tell "never set" (null) apart from an explicit 0;
		 * it is written through setLatency.
		 */
		Long latency;
		public Long interval;

		public AlarmInfo build()
		{
			return new AlarmInfo(this);
		}

		public Builder setAction(String action)
		{
			this.action = action;
			return this;
		}

		public Builder setReceiver(Class<? extends BroadcastReceiver> receiver)
		{
			this.receiver = receiver;
			return this;
		}

		public Builder setDescription(String description)
		{
			this.description = description;
			return this;
		}

		public Builder setLatency(long latency)
		{
			this.latency = latency;
			return this;
		}

		public Builder setInterval(long interval)
		{
			this.interval = interval;
			return this;
		}
	}

}
