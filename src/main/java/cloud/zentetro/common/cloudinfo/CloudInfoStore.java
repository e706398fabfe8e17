/*
 * Saves and loads two cloud-info strings, a decoded payload and an IV string, through the shared
 * PreferenceStore singleton, each under its own key from PreferenceKeys. Loading returns null when
 * nothing has been saved under that key.
 */
package cloud.zentetro.common.cloudinfo;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cloud.zentetro.common.keys.PreferenceKeys;
import cloud.zentetro.common.storage.PreferenceStore;

public class CloudInfoStore {

    /**
     * Overwrites any earlier value under the same key; loadDecodedInfo reads it back.
     */
    public static void saveDecodedInfo(@NonNull Context context, String info) {
        PreferenceStore.getInstance(context).putString(PreferenceKeys.cloudInfoDecodedStr, info);
    }

    @Nullable
    public static String loadDecodedInfo(@NonNull Context context) {
        return PreferenceStore.getInstance(context).getString(PreferenceKeys.cloudInfoDecodedStr, null);
    }

    public static void saveIvInfo(@NonNull Context context, String ivInfo) {
        PreferenceStore.getInstance(context).putString(PreferenceKeys.cloudInfoIvStr, ivInfo);
    }

    @Nullable
    public static String loadIvInfo(@NonNull Context context) {
        return PreferenceStore.getInstance(context).getString(PreferenceKeys.cloudInfoIvStr, null);
    }
}
