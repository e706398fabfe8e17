/*
 * Reports a tap when a touch ends near where it began. The touch listener records the down
 * position. It clears a pressed flag once the finger moves more than 10 pixels on either axis or
 * the gesture is cancelled. On ACTION_UP it calls the tap listener if the flag is still set. The
 * position and flag are static, so all attached views share them, and both listeners return false
 * so the views' own handling continues.
 */
package com.caldaza.ads.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchClickDetector {
    private static boolean pressed;

    private static final String TAG = "ClickEventDetector";

    /**
     * Strict comparison: from a down at (0,0), a release after moving to (10,5) is a tap, while a
     * release after moving to (10.5,0) is not.
     */
    private static final float TOUCH_SLOP = 10.0f;
    private static float downX;
    private static float downY;

    /**
     * Neither the array nor its elements may be null, because the single-view overload calls
     * setOnTouchListener without a check.
     */
    public static void attachListener(TapListener tapListener, View... views) {
        for (int i = 0; i < views.length; i++)
            attachListener(views[i], tapListener);
    }

    public static void attachListener(final View view, final TapListener tapListener){
        view.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    final int action = event.getAction();
                    // Masking removes the pointer index bits, so second-finger actions come out as
                    // ACTION_POINTER_DOWN or ACTION_POINTER_UP and match no case.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            downX = event.getX();
                            downY = event.getY();
                            pressed = true;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            if (pressed && ((Math.abs(downX - event.getX()) > TOUCH_SLOP) || (Math.abs(downY - event.getY()) > TOUCH_SLOP))) {
                                LogUtils.logDebug(view.getContext(), TAG, "movement detected");
                                pressed = false;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: {
                            pressed = false;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // The flag is not cleared here; the next ACTION_DOWN resets it.
                            if (pressed) {
                                LogUtils.logDebug(view.getContext(), TAG, "onClick ");
                                if (tapListener != null)
                                    tapListener.onTap(view);
                            }
                            break;
                        }
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Returns false without touching the pressed flag, so a long press that stays within the
        // slop still produces a tap on release.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    public interface TapListener {
        void onTap(View view);
    }
}
