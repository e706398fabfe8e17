/*
 * Feeds each touch to a GestureDetector when a listener is set and turns its callbacks into
 * ViewListener calls: onDown to onPress, a long press to onLongPress, and a single tap to
 * performClick and from there to onImageClick. onTouchEvent itself reports release on ACTION_UP
 * and cancel on ACTION_CANCEL. With no listener, touches fall back to the image view's own
 * handling.
 */
package com.caldaza.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * An ad image that reports its touches to a ViewListener: press, long press, release, a tap as an
 * image click, and cancel when a parent (e.g. a swiping pager) takes the gesture over.
 */
public class MobImageView extends GifImageView {

    public interface ViewListener {
        void onPress();

        void onLongPress(View view);

        void onRelease();

        void onImageClick(View view);

        void onCancel();
    }

    private ViewListener viewListener;
    /**
     * Created in init by both constructors, so it is never null once the view exists.
     */
    private GestureDetector gestureDetector;

    public MobImageView(Context context) {
        super(context);
        init(context);
    }

    public MobImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                viewListener.onPress();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps go through performClick rather than straight to the listener, so a
                // registered OnClickListener and the accessibility click run as well.
                performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                viewListener.onLongPress(MobImageView.this);
            }
        });
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewListener == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees each event before the checks below, so for a tap onImageClick fires
        // before onRelease.
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            viewListener.onRelease();
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            viewListener.onCancel();
        }
        // Claims every event, including ACTION_DOWN, so the rest of the gesture keeps arriving
        // here.
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (viewListener != null) {
            viewListener.onImageClick(this);
            return true;
        }
        return handled;
    }
}
