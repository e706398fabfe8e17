/*
 * Plays GIF bytes in an ImageView. setBytes decodes them into a Movie and keeps the plain
 * ImageView behaviour until startAnimation turns animation on. From then on, onMeasure sizes the
 * view from the movie, and onDraw draws the current frame and asks for the next one, so frames
 * keep coming while the view is animating. startAnimation resets movieStart to zero, and the first
 * frame drawn records the start time.
 */
package com.caldaza.ads.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that also plays GIF bytes: setBytes decodes them, startAnimation plays them in a
 * loop, scaled to fit the view. Bitmaps set the usual way show as in any ImageView.
 */
public class GifImageView extends ImageView {
    private Movie movie;
    private long movieStart;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        // If the bytes cannot be decoded, movie is null, and startAnimation then leaves animation
        // off.
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        animating = false;
        requestLayout();
    }

    public void startAnimation() {
        animating = movie != null;
        movieStart = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!animating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize uses the movie's own size unless the measure spec forces an exact size or
        // caps it lower.
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animating) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A duration of 0 is treated as 1000 ms, so the modulo below never divides by zero. For
        // example, 2500 ms after the start, a 1000 ms movie shows its frame at 500.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // The scale fits the whole movie inside the view. A 100x50 movie in a 300x300 view gets
        // min(3, 6) = 3, is drawn 300x150, and is shifted 75 down to centre it.
        float scale = Math.min(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
