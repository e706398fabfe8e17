/*
 * Common base for the popup dialogs. It gives them the full-screen, no-title black theme and keeps
 * the activity and popup config for subclasses to use. In onCreate it swaps the window background
 * for a transparent one. Subclasses call super.onCreate before setContentView.
 */
package com.caldaza.ads.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.caldaza.ads.model.PopupConfig;

public abstract class BaseDialog extends Dialog {
    protected Activity activity;
    protected PopupConfig adConfig;

    public Activity getActivity() {
        return activity;
    }

    /**
     * The theme makes every subclass dialog fill the screen, and the activity is kept for
     * launching intents and reading settings.
     */
    public BaseDialog(Activity activity, PopupConfig adConfig) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.adConfig = adConfig;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the window title.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent drawable replaces the theme's black window background, so only the
        // layout's own views are drawn opaque.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
    }
}
