/*
 * Dismisses the given dialog on a confirmed single tap and reports the tap as handled; if
 * dismissing throws, the error is printed and the tap is reported unhandled.
 */
package com.caldaza.ads.utils;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DialogTapListener extends GestureDetector.SimpleOnGestureListener {
    private Dialog dialog;

    public DialogTapListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {


        try {
            dialog.dismiss();

            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

}
