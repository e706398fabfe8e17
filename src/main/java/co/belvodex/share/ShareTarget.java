package co.belvodex.share;

import android.graphics.drawable.Drawable;

/**
 * One entry of the share grid: an installed app that takes a text share, or one of the
 * pseudo-packages "copy", "more" and "com.android.mms" (messages).
 */
public class ShareTarget {

    private final String packageName;
    private final CharSequence label;
    private final Drawable icon;

    public ShareTarget(String packageName, CharSequence label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
