/*
 * Auto-repeat for a held key. A touch down schedules RepeatRunnable after 300 ms, which then sends
 * the key every 50 ms while pressed stays true, at 300, 350, 400 ms and so on after the down. An
 * up or cancel clears pressed, so the next run stops. Every branch returns false, so the view's
 * own touch handling continues.
 */
package com.solvodor.element.keyboard.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.solvodor.element.keyboard.keys.Key;

public final class RepeatTouchListener implements View.OnTouchListener {
    Key key;
    /**
     * new Handler() binds to the constructing thread's Looper and throws if that thread has none,
     * so the runs happen on that thread.
     */
    Handler handler = new Handler();
    Runnable repeatTask = new RepeatRunnable(this);
    boolean pressed = false;

    public RepeatTouchListener(Key key) {
        this.key = key;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any pending task from an earlier press is removed first. On release it runs one
                // more time, sees pressed is false, and stops.
                this.handler.removeCallbacks(repeatTask);
                this.handler.postDelayed(repeatTask, 300L);
                this.pressed = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moving keeps the repeat going even if the finger slides off the key, because
                // position is never checked.
                this.pressed = true;
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.pressed = false;
                return false;
            default:
                return false;
        }
    }
}
