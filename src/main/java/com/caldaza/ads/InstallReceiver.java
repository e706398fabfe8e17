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
                NetUtils.postAsync(context, Constants.ENDPOINT_3, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
