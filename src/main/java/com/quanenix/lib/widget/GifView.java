/*
 * The constructor reads the android:src resource straight from the attributes and decodes it into
 * a Movie. onMeasure sizes the view to the GIF, and onDraw picks the frame from the time elapsed
 * since the first draw and asks for another frame while the view is visible, which loops the
 * animation.
 */
package com.quanenix.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays the GIF named by the layout's android:src (a drawable or raw resource) in a loop,
 * centred; with no src it draws nothing.
 */
public class GifView extends View {

    private Movie movie;
    /**
     * Uptime of the first draw; 0 means no frame has been drawn yet.
     */
    private long startTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // View has no src attribute of its own, so the value is read from the AttributeSet by
        // namespace; 0 means it is missing or not a resource.
        int resId = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (resId != 0) {
            movie = Movie.decodeStream(getResources().openRawResource(resId));
            // Movie frames are drawn in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // resolveSize takes the GIF's size, capped by an AT_MOST limit and replaced by an
            // exact one.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                    resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // A GIF can report a duration of 0, so 1000 ms is used to keep the modulo from dividing by
        // zero; 2500 ms elapsed with a 1000 ms loop shows the frame at 500 ms.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - startTime) % duration));
        // Offsets centre the frame; a view smaller than the GIF gets negative offsets and crops
        // its edges.
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
