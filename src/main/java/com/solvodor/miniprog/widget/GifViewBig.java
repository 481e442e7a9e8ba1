/*
 * Decodes a GIF resource into a Movie and draws it centred, looping. Each onDraw picks the frame
 * from the time elapsed since the first draw, then asks for the next animation frame.
 */
package com.solvodor.miniprog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop, centred (the loading animation).
 */
public class GifViewBig extends View {
    private Movie movie;
    private long movieStart;

    public GifViewBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie drawing needs a software layer; on a hardware-accelerated canvas it does not
        // render.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int id) {
        movie = Movie.decodeStream(getResources().openRawResource(id));
        // Zero means the animation has not started, so the next onDraw restarts it from its first
        // frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Asks for the GIF's own size, within whatever limits the parent imposes through
            // resolveSize.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A duration of 0 would make the modulo below divide by zero, so 1000 ms is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // For example, with a duration of 800 and 2100 ms since the start, setTime gets 2100 % 800
        // = 500.
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        // Schedules the next frame, so the view keeps redrawing for as long as the framework draws
        // it.
        postInvalidateOnAnimation();
    }
}
