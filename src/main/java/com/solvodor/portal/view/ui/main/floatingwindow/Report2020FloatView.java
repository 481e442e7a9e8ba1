/*
 * A floating view with a main image and a close label. On press, dispatchTouchEvent clears vTemp.
 * The children's touch listener then records which child got the press. On release, if vTemp is
 * set and the finger moved less than 10 px, the matching OnFloat2020ClickListener method runs.
 * Dragging is left to an OnFloatingTouchListener, which is only attached when
 * setOnFloatingListener is called.
 */
package com.solvodor.portal.view.ui.main.floatingwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvodor.portal.R;

public class Report2020FloatView extends RelativeLayout {

    private OnFloatingTouchListener touchListener;
    private ImageView vMain;
    private TextView vClose;
    /**
     * The child that received the latest ACTION_DOWN, or null if the press missed both children.
     */
    private View vTemp;
    private int downRawX;
    private int downRawY;

    private OnFloat2020ClickListener listener;

    public Report2020FloatView(Context context, WindowManager windowManager, WindowManager.LayoutParams params, int moveState) {
        super(context);
        touchListener = new OnFloatingTouchListener(windowManager, params, moveState);
        LayoutInflater.from(context).inflate(R.layout.layout_floating_report2020, this, true);

        vMain = findViewById(R.id.iv_main);
        vClose = findViewById(R.id.tv_close);

        // Returns false so the children do not consume the touch. Its only job is to record the
        // pressed child.
        OnTouchListener onTouchListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                vTemp = v;
            return false;
        };

        vMain.setOnTouchListener(onTouchListener);
        vClose.setOnTouchListener(onTouchListener);
    }

    /**
     * Must be called before a tap on a child completes; otherwise the UP branch dereferences a
     * null listener.
     */
    public void setOnFloatingListener(OnFloat2020ClickListener listener) {
        this.listener = listener;
        // Drag bounds stay 250 px below the top and 160 px above the bottom of the screen.
        // Horizontally they are the screen edges.
        touchListener.setMovePadding(250, 160, 0, 0);
        this.setOnTouchListener(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This is reset before super dispatches the DOWN, so a child's listener can set it
                // again during that same dispatch.
                vTemp = null;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                int nowXup = (int) event.getRawX();
                int nowYup = (int) event.getRawY();
                int moveUpX = nowXup - downRawX;
                int moveUpY = nowYup - downRawY;
                if (vTemp != null && moveUpX > -10 && moveUpX < 10 && moveUpY > -10 && moveUpY < 10) {
                    switch (vTemp.getId()) {
                        case R.id.iv_main:
                            listener.onMainClick(vMain, vClose);
                            break;

                        case R.id.tv_close:
                            listener.onCloseClick(vMain, vClose);
                            break;
                    }
                    // Returning without super means this UP reaches neither the children nor the
                    // drag listener.
                    return false;
                }
                break;

            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void setImageDrawable(Drawable drawable) {
        vMain.setImageDrawable(drawable);
    }

    public void setText(String text) {
        vClose.setText(text);
    }

    public interface OnFloat2020ClickListener {
        void onMainClick(ImageView ivMain, TextView tvClose);

        void onCloseClick(ImageView ivMain, TextView tvClose);
    }
}
