/*
 * Posts an install callback to a given URL. When a package name is given, it adds an "installed"
 * parameter of "1" or "0" according to whether that package is on the device. The three-argument
 * form always asks for signing. Empty URLs are ignored, and every exception is caught and printed.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class InstallReporter {

    public static void report(Context context, String callbackUrl, String packageName) {
        report(context, callbackUrl, packageName, true);
    }

    public static void report(Context context, String callbackUrl, String packageName, boolean signRequests) {
        try {
            if (TextUtils.isEmpty(callbackUrl))
                return;

            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(packageName)) {
                boolean pkgInstalled = AppUtils.isPackageInstalled(context, packageName);
                params.put("installed", pkgInstalled ? "1" : "0");
            }
            NetUtils.postAsync(context, callbackUrl, params, null, signRequests);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
