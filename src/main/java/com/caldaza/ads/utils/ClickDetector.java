/*
 * Turns raw touch events into click callbacks by timing each gesture from down to up. Each
 * attached view gets its own touch listener that holds the down time and move timing. A long-press
 * listener sets a flag shared by every view, which suppresses the click for the current gesture.
 * Both listeners return false, so the view's own handling still runs.
 */
package com.caldaza.ads.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

public class ClickDetector {
   /**
    * In milliseconds; a gesture whose computed duration is 150 or more is not reported.
    */
   private static final int CLICK_MAX_DURATION = 150;
   /**
    * Static, so a long press on any attached view stays marked until the next ACTION_DOWN on any
    * view clears it.
    */
   private static boolean  longPressed;

   public interface ClickListener {
       void onClick(View view);
   }

   private static final String TAG = "ClickEventDetector";


   /**
    * Null entries are skipped by the single-view overload; any exception ends the loop and leaves
    * the remaining views without a listener.
    */
   public static void attachListener(ClickListener listener, View... views){
      try {
         for (int i = 0; i < views.length; i++) {
            attachListener(views[i], listener);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static void attachListener(final View view, final ClickListener listener){
      if (view == null) return;
      view.setOnTouchListener(new View.OnTouchListener() {
         long downTime;
         long totalMoveTime;
         long moveStartTime;
         @SuppressLint("ClickableViewAccessibility")
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            try {
               switch (event.getAction()) {
                  case MotionEvent.ACTION_DOWN:
                     LogUtils.logDebug(v.getContext(), TAG, "Touch view: down");
                     longPressed = false;
                     downTime = Calendar.getInstance().getTimeInMillis();
                     break;
                  case MotionEvent.ACTION_MOVE:
                     LogUtils.logDebug(v.getContext(), TAG, "Touch view: move");
                     // Set on the first move after each up resets it, so totalMoveTime runs from
                     // the first move to the latest one.
                     if (moveStartTime == 0) {
                        moveStartTime = Calendar.getInstance().getTimeInMillis();
                     }
                     totalMoveTime = Calendar.getInstance().getTimeInMillis() - moveStartTime;
                     break;
                  case MotionEvent.ACTION_UP:
                     moveStartTime = 0;
                     LogUtils.logDebug(v.getContext(), TAG,
                             String.format("Touch view: up. startClickTime: %s - totalTimeMoving: %s", downTime, totalMoveTime));
                     LogUtils.logDebug(v.getContext(), TAG,
                             String.format("Touch view: up. total startClickTime: %s", downTime));
                     // Move time is added on top of the down-to-up time. Example: down at 0 ms,
                     // first move at 40, last move at 100 and up at 120 gives 120 + 60 = 180,
                     // which is not a click.
                     long clickDuration = Calendar.getInstance().getTimeInMillis() - downTime + totalMoveTime;
                     LogUtils.logDebug(v.getContext(), TAG,
                             String.format("Touch view: up. total clickDuration: %s", clickDuration));
                     if (clickDuration < CLICK_MAX_DURATION && !longPressed) {
                        listener.onClick(v);
                     }
                     // Cleared so the next gesture starts with no move time; a gesture without
                     // moves keeps it at 0.
                     totalMoveTime = 0;
                     break;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            return false;
         }
      });
      view.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
            longPressed = true;
            return false;
         }
      });
   }
}
