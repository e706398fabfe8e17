/*
 * Decides whether a job may run right now by checking only the conditions the job asks for:
 * charging, an enabled location provider, and network connectivity. The results are ANDed
 * together, so any single failing condition blocks the run. A condition the job does not require
 * passes.
 */
package com.nornera.android.core.schedulers.job_scheduler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;

import com.nornera.android.core.communication.util.NetworkUtils;

class ConditionChecker
{

	public boolean canRun(Context context, Job job)
	{
		boolean eligible = true;
		// The charging check assigns directly because it runs first. Later checks use &=, which is
		// not short-circuit, so checkNetwork still runs after an earlier false.
		if(job.isCharging())
		{
			eligible = isBatteryCharging(context);
		}
		if(job.isLocationRequired())
		{
			eligible &= isLocationEnabled(context);
		}
		eligible &= checkNetwork(context, job);
		return eligible;
	}

	private boolean isLocationEnabled(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private boolean isBatteryCharging(Context context)
	{
		// Registering a null receiver only returns the last sticky battery broadcast. With no such
		// broadcast the result is treated as not charging.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if(intent != null)
		{
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		}
		return false;
	}

	private boolean checkNetwork(Context context, Job job)
	{
		// Network type 2 needs Wi-Fi and 1 needs any connection. Every other value, including
		// NETWORK_TYPE_NONE, imposes no network requirement.
		if(job.getNetworkType() == 2)
		{
			return NetworkUtils.isWifiConnected(context);
		}
		else if(job.getNetworkType() == 1)
		{
			return NetworkUtils.isConnected(context);
		}
		return true;
	}

}
