/*
 * Answers package-manager questions. For this app it gives the version name, version code and
 * install time; for any package it tells whether it is installed or a system app. It also lists
 * non-system apps, checks permissions and hashes a package's signing certificate. Each query goes
 * straight to PackageManager with no shared state. Most methods return an empty string, 0 or false
 * on failure, while isSystemApp and isNotSystemApp pass NameNotFoundException on and
 * hasCameraFeature and getNonSystemApplications catch nothing.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageUtils {

    /**
     * No catch, so any exception from the package manager reaches the caller.
     */
    public static boolean hasCameraFeature(Context context) {
        return context
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Install time of this app itself, or 0 on failure.
     */
    public static long getInstallTime(Context ctx) {
        try {
            return getInstallTime(ctx, ctx.getPackageName());
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Thời điểm cài đặt app.
     */
    public static long getInstallTime(Context ctx, String pkgname) throws NameNotFoundException {
        // From Gingerbread on, returns firstInstallTime; earlier releases fall back to the
        // modification time of the APK file, and any failure, including an unknown package, is
        // caught and returns 0.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgname, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                return info.firstInstallTime;
            }
            return new File(info.applicationInfo.sourceDir).lastModified();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Lấy danh sách các applications ở trạng thái non-system apps.
     */
    public static List<ApplicationInfo> getNonSystemApplications(Context context) {
        List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        List<ApplicationInfo> nonSystemAppList = new ArrayList<>();
        for (ApplicationInfo applicationInfo : installedApplications) {
            // Any app carrying FLAG_SYSTEM is skipped, including system apps that were later
            // updated.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;

            nonSystemAppList.add(applicationInfo);
        }

        return nonSystemAppList;
    }

    /**
     * A single permission resolves to this overload rather than to the varargs one.
     */
    public static boolean hasPermission(Context context, String permission) {
        return hasPermission(context, Arrays.asList(permission));
    }

    public static boolean hasPermission(Context context, String... permission) {
        return hasPermission(context, Arrays.asList(permission));
    }

    /**
     * Every permission must be granted: the first denied one returns false, an empty list returns
     * true, and checkCallingOrSelfPermission also accepts the calling process during an IPC call.
     */
    public static boolean hasPermission(Context context, List<String> permissions) {
        try {
            for (String permission : permissions) {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Kiểm tra xem app đã được cài đặt trong máy hay chưa
     */
    public static boolean isInstalled(Context ctx, String pkgName) {
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which is
            // the false case.
            ctx.getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Kiểm tra xem app đang xét có thuộc hệ thống hay không.
     */
    public static boolean isSystemApp(Context ctx, String pkgName) throws NameNotFoundException {
        // An unknown package throws NameNotFoundException to the caller instead of returning
        // false.
        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);

        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }


    public static String getSignatureHash(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first signature is hashed; with none, the method falls through and returns
            // an empty string.
            if(signatures.length > 0){
                Signature  signature = signatures[0];
                // "SHA" selects SHA-1, and Base64 flag 0 is DEFAULT, which appends a trailing
                // newline to the result.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String result = new String(Base64.encode(md.digest(), 0));
                Log.e("hash key", result);
                return result;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Kiểm tra app đang xét có phải là app riêng hay không. Không phải app riêng nghĩa là app thuộc hệ thống.
     */
    public static boolean isNotSystemApp(Context ctx, String pkgName) throws NameNotFoundException {
        // NameNotFoundException from isSystemApp propagates unchanged.
        return !isSystemApp(ctx, pkgName);
    }
}
