/*
 * Broadcast receiver that posts to the install-referrer endpoint when it gets the install-referrer
 * action. Any other action is ignored, and exceptions are printed rather than thrown.
 */
package com.caldaza.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldaza.ads.utils.Constants;
import com.caldaza.ads.utils.NetUtils;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.android.vending.INSTALL_REFERRER".equalsIgnoreCase(intent.getAction())) {
                NetUtils.postAsync(context, Constants.INSTALL_REFERRER_URL, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
