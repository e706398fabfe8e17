package co.belvodex.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cloud.zentetro.common.init.ShareInit;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The share screen's work: which targets it offers and what each one does with the app's link
 * (given by {@link ShareInit}).
 */
public class ShareLogic {

    private static final String PACKAGE_COPY = "copy";
    private static final String PACKAGE_MORE = "more";
    private static final String PACKAGE_MESSAGES = "com.android.mms";

    private final Activity mActivity;
    private volatile List<ShareTarget> mShareTargets = null;
    private volatile List<ResolveInfo> mShareApps = null;

    public ShareLogic(Activity activity) {
        mActivity = activity;
    }

    /**
     * The targets once {@link #loadShareTargets()} has finished, null before.
     */
    public List<ShareTarget> getShareTargets() {
        return mShareTargets;
    }

    /**
     * Looks up the installed apps that take a text share; it blocks, so it runs off the main
     * thread. The targets are those apps, then messages when an SMS app is there, "copy" and
     * "more".
     */
    public void loadShareTargets() {
        PackageManager pm = mActivity.getPackageManager();
        ResolveInfo smsApp = pm.resolveActivity(getSmsIntent(), 0);
        String smsPackage = smsApp == null ? null : smsApp.activityInfo.packageName;

        List<ResolveInfo> apps = pm.queryIntentActivities(getShareIntent(), 0);
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        List<ShareTarget> targets = new ArrayList<>();
        for (ResolveInfo app : apps) {
            String packageName = app.activityInfo.packageName;
            if (!packageName.equals(smsPackage)) {
                targets.add(new ShareTarget(packageName, app.loadLabel(pm), app.loadIcon(pm)));
            }
        }
        if (smsApp != null) {
            targets.add(new ShareTarget(PACKAGE_MESSAGES, mActivity.getString(R.string.share_target_messages),
                    smsApp.loadIcon(pm)));
        }
        targets.add(new ShareTarget(PACKAGE_COPY, mActivity.getString(R.string.share_target_copy),
                mActivity.getResources().getDrawable(R.drawable.share_target_copy)));
        targets.add(new ShareTarget(PACKAGE_MORE, mActivity.getString(R.string.share_target_more),
                mActivity.getResources().getDrawable(R.drawable.share_target_more)));
        mShareApps = apps;
        mShareTargets = targets;
    }

    /**
     * The text that is shared: the app's name and link.
     */
    public String getShareContent() {
        return mActivity.getString(R.string.share_content_str, mActivity.getString(R.string.common_app_name),
                ShareInit.getShareUrl());
    }

    public Intent getShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareContent());
        return intent;
    }

    /**
     * Puts the link on the clipboard.
     */
    public void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(mActivity.getString(R.string.common_app_name), ShareInit.getShareUrl()));
    }

    /**
     * Lets the system ask which app to share with.
     */
    public void showChooser(Intent intent, String title) {
        mActivity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares the content by a way other than an app's share activity; "sms" opens a new message.
     */
    public void shareByType(String type, String content) {
        if ("sms".equals(type)) {
            Intent intent = getSmsIntent();
            intent.putExtra("sms_body", content);
            mActivity.startActivity(intent);
        }
    }

    /**
     * The share activity of the given installed app, or null when it has none among the loaded
     * targets.
     */
    public ComponentName findShareComponent(String packageName) {
        List<ResolveInfo> apps = mShareApps;
        if (apps != null) {
            for (ResolveInfo app : apps) {
                if (app.activityInfo.packageName.equals(packageName)) {
                    return new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
                }
            }
        }
        return null;
    }

    private Intent getSmsIntent() {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
    }
}
