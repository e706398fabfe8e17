/*
 * Draws a filled circle that grows from the centre and fades, driven by an animator that repeats a
 * 0-to-1 run every second. Each frame stores the animated value and redraws, and onDraw turns it
 * into radius and alpha. The animation starts only when setVisibility(VISIBLE) is called, and
 * stops on any other visibility or when the view leaves its window.
 */
package cloud.zentetro.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ball that keeps zooming out from the centre and fading while the view is shown, e.g. the
 * glow under the rocket while it takes off.
 */
public class ZoomBallView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Runs from 0 to 1 in each one-second pulse.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    /**
     * Last animated value, read by onDraw.
     */
    private float fraction = 0f;

    public ZoomBallView(Context context) {
        this(context, null);
    }

    public ZoomBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xFF, 0x70, 0x43));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            animator.start();
        } else {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer redraws a view that is off the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius grows to half the shorter side while alpha falls from 160 to 0; e.g. a
        // 200x100 view at fraction 0.5 gets radius 25 and alpha 80.
        float radius = Math.min(getWidth(), getHeight()) / 2f * fraction;
        paint.setAlpha((int) (160 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
