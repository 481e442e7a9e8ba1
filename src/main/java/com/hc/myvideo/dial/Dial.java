/*
 * Custom dial control that combines a directional gesture pad and two zoom buttons and reports to
 * a DialListener. A press on the pad records the finger's offset from the pad centre and starts a
 * task on a Handler that repeats every 50 ms. Each run maps the offset to one of four directions
 * and rotates the wheel image toward it, while moves only refresh the offset. The zoom buttons
 * start similar repeating tasks. All three controls share isTouching, so a release ends the
 * running loop, which then calls stop().
 */
package com.hc.myvideo.dial;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.shared.UserActionListener;
import com.hc.myvideo.R;

public class Dial extends LinearLayout {
    /**
     * Shared by the pad and both zoom buttons. Each runnable reads it to decide whether to post
     * itself again, so clearing it on release ends the loop.
     */
    boolean isTouching;
    // dial wheel has a offset
    private int startDegrees = 135;

    private View vSelf;
    private ImageView ivWheel,vZoomIn,vZoomOut;
    private View vGesture;

    private Context mContext;

    /**
     * Direction codes that taskMove stores in flagMove alongside each listener call.
     */
    private final static int MOVE_NULL = 0;
    private final static int MOVE_LEFT = 1;
    private final static int MOVE_UP = 2;
    private final static int MOVE_RIGHT = 3;
    private final static int MOVE_DOWN = 4;


    private float startX, startY;
    private int flagMove;
    /**
     * Dead-zone half-width in touch pixels. Offsets inside ±50 on both axes count as no movement.
     */
    private final int Touch0 = 50;

    private DialListener listener;
    private UserActionListener mUserActionListener;

    /**
     * A no-argument Handler binds to the looper of the thread that builds this view, so the
     * repeating tasks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * initView must run before initEvent, because initEvent sets listeners on the views that
     * initView looks up.
     */
    public Dial(Context context) {
        super(context);
        initView(context);
        initEvent(context);
    }

    public Dial(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initEvent(context);
    }

    public Dial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initEvent(context);
    }

    private void initView(Context context) {
        mContext = context;
        vSelf = LayoutInflater.from(context).inflate(R.layout.layout_dial, this);
        ivWheel = findViewById(R.id.iv_dial_wheel);
        vZoomIn = findViewById(R.id.btn_zoom_in);
        vZoomOut = findViewById(R.id.btn_zoom_out);
        vGesture = findViewById(R.id.v_gesture);
    }

    private void initEvent(Context context) {

        // Touches are consumed but ignored until a listener is set. Returning true for DOWN and
        // MOVE keeps the rest of the gesture coming to the pad.
        vGesture.setOnTouchListener((v, event) -> {
            if (listener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouching = true;
                        // The pad centre is the origin; shifting by one halves width and height,
                        // e.g. a 200 px wide pad gives centerX = 100.
                        centerX = vGesture.getWidth() >> 1;
                        centerY = vGesture.getHeight() >> 1;
                        xMove = event.getX() - centerX;
                        yMove = event.getY() - centerY;
                        // Posts the first run at once. The loop reposts itself, so later events
                        // only update xMove and yMove.
                        startGesture();
                        break;


                    case MotionEvent.ACTION_MOVE:
                        // The running task samples these offsets on its next tick, so a change of
                        // direction takes effect within about 50 ms.
                        xMove = event.getX() - centerX;
                        yMove = event.getY() - centerY;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Does not cancel the posted task; its next run sees the cleared flag and
                        // shuts down.
                        isTouching = false;
                        return false;
                }
            }
            return true;
        });

        vZoomIn.setOnTouchListener((v, event) -> {
            if (listener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouching = true;
                        // The task calls zoomIn before it checks isTouching, so even a short tap
                        // zooms at least once before stop().
                        handler.post(taskZoomIn);
                        // Shows the pressed image, and UP or CANCEL restores the normal one.
                        vZoomIn.setImageDrawable(mContext.getDrawable(R.drawable.image_dial_zoomin_select));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isTouching = false;
                        vZoomIn.setImageDrawable(mContext.getDrawable(R.drawable.image_dial_zoomin));
                        break;
                }
            }
            return true;
        });

        vZoomOut.setOnTouchListener((v, event) -> {
            if (listener != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isTouching = true;
                        handler.post(taskZoomOut);
                        vZoomOut.setImageDrawable(mContext.getDrawable(R.drawable.image_dial_zoomout_select));
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        isTouching = false;
                        vZoomOut.setImageDrawable(mContext.getDrawable(R.drawable.image_dial_zoomout));
                        break;
                }
            }
            return true;
        });
    }

    /**
     * Written on ACTION_DOWN (centre and offset) and ACTION_MOVE (offset), and read by taskMove on
     * each tick.
     */
    float centerX, centerY;
    float xMove, yMove;

    private void startGesture() {
        handler.post(taskMove);
    }

    private Runnable taskMove = new Runnable() {
        @Override

        public void run() {

            if ((yMove > -Touch0 && yMove < Touch0 && xMove < Touch0 && xMove > -Touch0)) {
                //视为没有任何移动
                flagMove = MOVE_NULL;
            } else {
                // Screen y grows downward, so angles run clockwise from the right. For example, a
                // finger 100 px straight below the centre gives psi = 90, which maps to down and
                // rotates the wheel to 90 − 135 = −45 degrees.
                double psi = Math.toDegrees(Math.atan2(yMove, xMove));
                ivWheel.setRotation((float) psi - startDegrees);
                // Each boundary belongs to exactly one sector: psi = 45 gives right, psi = −45
                // gives up, and psi = 135 gives down.
                if (psi > -45 && psi <= 45) {
                    listener.right();
                    flagMove = MOVE_RIGHT;
                } else if (psi > 45 && psi <= 135) {
                    listener.down();
                    flagMove = MOVE_DOWN;
                } else if (psi > 135 || psi <= -135) {
                    listener.left();
                    flagMove = MOVE_LEFT;
                } else if (psi > -135 && psi <= -45) {
                    listener.up();
                    flagMove = MOVE_UP;
                }
            }

            // While held, the task reposts itself every 50 ms and keeps the wheel visible. On the
            // first run after release, the direction branch above has already fired once with the
            // last offsets, and only then are the wheel hidden and stop() called.
            if (isTouching) {
                handler.postDelayed(this, 50);
                ivWheel.setVisibility(View.VISIBLE);
            } else {
                flagMove = MOVE_NULL;
                ivWheel.setVisibility(View.INVISIBLE);
                listener.stop();
            }
        }
    };

    /**
     * Repeats zoomIn every 50 ms while the button is held and ends with stop(). It only calls the
     * listener without a null check because the touch handler posts it only when a listener is
     * set.
     */
    private Runnable taskZoomIn = new Runnable() {
        @Override
        public void run() {
            listener.zoomIn();

            if (isTouching) {
                handler.postDelayed(this, 50);
            } else {
                listener.stop();
            }
        }
    };

    /**
     * Mirrors taskZoomIn, calling zoomOut instead.
     */
    private Runnable taskZoomOut = new Runnable() {
        @Override
        public void run() {
            listener.zoomOut();

            if (isTouching) {
                handler.postDelayed(this, 50);
            } else {
                listener.stop();
            }
        }
    };

    /**
     * Until this is called, all three touch handlers skip their work, so no task is ever posted.
     */
    public void setDialListener(DialListener listener) {
        this.listener = listener;
    }
}
