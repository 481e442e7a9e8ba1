/*
 * Lets a view in a WindowManager window be dragged by moving the window's LayoutParams x and y by
 * how far the finger has moved, within the screen size minus paddings. A release close to the
 * press point counts as a tap. The window manager and params come in through the constructor, and
 * every move writes them back with updateViewLayout. setMovePadding and setOnClickListener can be
 * called at any time.
 */
package com.solvodor.portal.view.ui.main.floatingwindow;

import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solvodor.common.log.NTLog;

// 浮动窗口触摸事件
public class OnFloatingTouchListener implements View.OnTouchListener {

    public final static int MOVE_FREE = 0; // 自由移动
    public final static int MOVE_VERTICAL = 2; // 移动Y轴,纵向移动
    public final static int MOVE_HORIZONTAL = 1; // 移动X轴,横向移动
    public final static int MOVE_DISABLE = -1; // 禁止移动

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;

    /**
     * One of the MOVE_ constants. Any other value falls into the default branch, so the window
     * does not move.
     */
    private final int stateMove; //移动状态
    /**
     * Read once at construction from the default display, in pixels. They are not refreshed later,
     * so the bounds stay those of the screen size at that moment.
     */
    private int xDisplay; //屏幕水平宽度
    private int yDisplay; //屏幕垂直高度

    private int paddingTop = 0; //上留白
    private int paddingBottom = 0; //下留白
    private int paddingLeft = 0; //左留白
    private int paddingRight = 0; //右留白

    /**
     * These are the last raw finger positions that were inside the bounds, not the latest raw
     * positions. Deltas are measured from them.
     */
    private int x; //上次触摸点,x轴
    private int y; //上次触摸点,y轴
    /**
     * Press position, kept apart from x and y so the tap check on release measures the whole
     * gesture.
     */
    private int downRawX;
    private int downRawY;
    private View.OnClickListener listener;

    public OnFloatingTouchListener(WindowManager windowManager,
                                   WindowManager.LayoutParams params,
                                   int stateMove) {
        this.windowManager = windowManager;
        this.layoutParams = params;
        this.stateMove = stateMove;
        setDisplay();
    }

    private void setDisplay() {
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        xDisplay = point.x;
        yDisplay = point.y;
    }

    /**
     * Negative paddings are clamped to 0. Paddings narrow the range of finger positions, in raw
     * screen pixels, where moves are applied.
     */
    public void setMovePadding(int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        this.paddingTop = Math.max(paddingTop, 0);
        this.paddingBottom = Math.max(paddingBottom, 0);
        this.paddingLeft = Math.max(paddingLeft, 0);
        this.paddingRight = Math.max(paddingRight, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getRawX();
                y = (int) event.getRawY();
                downRawX = x;
                downRawY = y;
                NTLog.i("REPORT2020===>", "x=" + x + ";" + "x=" + x);
                break;

            case MotionEvent.ACTION_MOVE:
                final int nowX = (int) event.getRawX();
                final int nowY = (int) event.getRawY();
                // When the finger leaves the bounds, x is not updated. When it comes back, the
                // delta spans the whole excursion and the window catches up. Example: x = 480, the
                // finger goes out, then returns at 530, so movedX = 50.
                final int movedX = nowX - x;
                final int movedY = nowY - y;
                NTLog.i("REPORT2020===>", "movedX=" + movedX + ";" + "movedY=" + movedY);

                switch (stateMove) {
                    case MOVE_FREE: { //自由移动，XY轴
                        // The bounds test is strict and checks the finger's raw position, not the
                        // window's. Example: xDisplay 1080 with zero paddings accepts 1 to 1079.
                        if (nowX > paddingLeft && nowX < xDisplay - paddingRight) {
                            x = nowX;
                            layoutParams.x += movedX;
                        }
                        // With setMovePadding(250, 160, 0, 0) and yDisplay 2000, vertical moves
                        // apply only while 250 < nowY < 1840.
                        if (nowY > paddingTop && nowY < yDisplay - paddingBottom) {
                            y = nowY;
                            layoutParams.y += movedY;
                        }
                        windowManager.updateViewLayout(v, layoutParams);
                        break;
                    }
                    case MOVE_HORIZONTAL: { //横向移动
                        if (nowX > paddingLeft && nowX < xDisplay - paddingRight) {
                            x = nowX;
                            layoutParams.x += movedX;
                            windowManager.updateViewLayout(v, layoutParams);
                        }
                        break;
                    }
                    case MOVE_VERTICAL: { //纵向移动
                        if (nowY > paddingTop && nowY < yDisplay - paddingBottom) {
                            y = nowY;
                            layoutParams.y += movedY;
                            windowManager.updateViewLayout(v, layoutParams);
                        }
                        break;
                    }
                    case MOVE_DISABLE:
                    default:
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
                final int nowXup = (int) event.getRawX();
                final int nowYup = (int) event.getRawY();
                final int moveUpX = nowXup - downRawX;
                final int moveUpY = nowYup - downRawY;
                NTLog.i("REPORT2020===>", "mX=" + moveUpX + ";" + "mY=" + moveUpY);
                // The gesture is a tap only if both offsets from the press point are strictly
                // between -10 and 10 pixels. Example: a release 9 px right counts as a tap, but 10
                // px does not.
                if (listener != null && moveUpX > -10 && moveUpX < 10 && moveUpY > -10 && moveUpY < 10) {
                    listener.onClick(v);
                }
                break;

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still runs
        // after this.
        return false;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
