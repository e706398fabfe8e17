package com.caldaza.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class InstallReporter {

    public static void report(Context context, String callbackUrl, String endUrl) {
        report(context, callbackUrl, endUrl, true);
    }

    public static void report(Context context, String callbackUrl, String endUrl, boolean removeCallback) {
        try {
            if (TextUtils.isEmpty(callbackUrl))
                return;

            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(endUrl)) {
                boolean pkgInstalled = AppUtils.isPackageInstalled(context, endUrl);
                params.put("installed", pkgInstalled ? "1" : "0");
            }
            NetUtils.postAsync(context, callbackUrl, params, null, removeCallback);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
