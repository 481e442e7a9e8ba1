/*
 * Keeps an activity's content above the soft keyboard by resizing the content view's first child
 * whenever the window's visible area changes. A global layout listener compares the content
 * frame's height with the visible display frame. When the difference looks like a keyboard, it
 * sets the child's height to the visible height, and otherwise back to MATCH_PARENT. State lives
 * in the instance the listener captures, plus one static extra height shared by all instances, and
 * the bar-size helpers read system dimension resources by name.
 */
package com.solvodor.hybrid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 解决软键盘的收缩和弹起
 */
public class AndroidBug5497WorkaroundPlus {


    /**
     * Must run after setContentView, because the constructor reads the first child of
     * android.R.id.content and fails at once if there is none.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497WorkaroundPlus(activity);
    }

    /**
     * otherHeight is stored statically, so it also applies to every later assistActivity call; it
     * is added only on releases below KitKat.
     */
    public static void assistActivity(Activity activity, int otherHeight) {
        mOtherHeight = otherHeight;
        new AndroidBug5497WorkaroundPlus(activity);
    }

    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";
    private static int mOtherHeight = 0;

    private View mContentView;
    private int barStatusHeight = 0;
    /**
     * Starts at 0, so the first layout pass always reaches the resize decision.
     */
    private int lastUsableHeight = 0;
    private int lastUsableWidth = 0;
    private FrameLayout.LayoutParams mFrameLayoutParams;

    private AndroidBug5497WorkaroundPlus(final Activity activity) {

        barStatusHeight = getStatusBarHeight(activity);

        final FrameLayout content = activity.findViewById(android.R.id.content);
        mContentView = content.getChildAt(0);

        // The cast holds because android.R.id.content is a FrameLayout; setHeight edits this same
        // params object in place.
        mFrameLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                content.getRootView().getHeight();
                // rootViewHeight is the content frame's height, while usableHeight excludes
                // whatever the keyboard covers.
                int rootViewHeight = content.getHeight();
                int usableHeight = computeUsableHeight();
                // Acting only when the visible height changes keeps the listener from resizing on
                // every layout pass, including the passes setHeight itself triggers.
                if (usableHeight != lastUsableHeight) {
                    lastUsableHeight = usableHeight;
                    /**软键盘高度**/
                    int heightDifference = rootViewHeight - usableHeight;
                    // In multi-window mode any positive difference shrinks the content, with no
                    // quarter-height threshold.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                        if (heightDifference > 0) {
                            /**Android N多窗口状态下**/
                            setHeight(rootViewHeight - heightDifference);
                        } else {
                            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// set to full height
                        }
                    } else {
                        // Outside multi-window, a difference above a quarter of the frame counts
                        // as a keyboard. With a 1800 px frame and 1000 px visible, 800 > 450, so
                        // the height becomes 1000. With 1750 visible, 50 < 450, and the height
                        // returns to MATCH_PARENT.
                        if (heightDifference > rootViewHeight / 4) {
                            /**keyboard probably just became visible**/
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                setHeight(rootViewHeight - heightDifference);
                            } else {
                                // Below KitKat the static mOtherHeight is added to the visible
                                // height; it is 0 unless set through the two-argument
                                // assistActivity.
                                setHeight((rootViewHeight - heightDifference) + mOtherHeight);
                            }
                        } else {
                            /**keyboard probably just became hidden**/
                            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// set to full height
                        }
                    }

                }
            }
        });
    }

    private void setHeight(int height) {
        // Skipping equal heights avoids a requestLayout, and so another layout pass, when nothing
        // changed.
        if (mFrameLayoutParams.height != height) {
            mFrameLayoutParams.height = height;
            mContentView.requestLayout();
        }
    }

    /**
     * 计算键盘收起或弹出的可用高度
     *
     * @return
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible display frame is the window area not covered by system decorations such as
        // the status bar and keyboard, so its height drops when the keyboard opens.
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * 计算键盘收起或弹出的可用宽度
     *
     * @return
     */
    private int computeUsableWidth() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.right - r.left);
    }

    private static int getStatusBarHeight(Activity activity) {
        return getBarHeight(activity, STATUS_BAR_HEIGHT_RES_NAME);
    }

    private static int getNavigationBarHeight(Activity activity) {
        if (hasNavBar(activity))
            return getBarHeight(activity, NAV_BAR_HEIGHT_RES_NAME);
        else
            return 0;
    }

    /**
     * Reuses getBarHeight, which looks up any dimension by name, to read the navigation bar width.
     */
    private static int getNavigationBarWidth(Activity activity) {
        if (hasNavBar(activity))
            return getBarHeight(activity, NAV_BAR_WIDTH_RES_NAME);
        else
            return 0;
    }

    /**
     * 获取系统栏的尺寸
     *
     * @param context
     * @param resName
     * @return
     */
    private static int getBarHeight(Context context, String resName) {
        // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
        // Resources.NotFoundException, so the names must exist on the device.
        int resourceId = context.getResources().getIdentifier(resName, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 判断是否显示 nav 导航栏
     * ｜-------------------|
     * | -----------------  |
     * || status bar       | |
     * | -----------------  |
     * | ------------------ |
     * || action bar       | |
     * | ------------------ |
     * | ------------------ |
     * || content view     | |
     * | ------------------ |
     * | ------------------ |
     * || nav bar          | | 如果有 nav bar，直接获取 navigation_bar_height 方式虽然可以获取到 nav 导航栏的高度值，
     * | ------------------ | 但是有风险，部分手机没有 nav 导航栏也返回有高度值。
     * ｜-------------------|
     *
     * @param activity
     * @return
     */
    private static boolean hasNavBar(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Below KitKat getRealMetrics is not called, so the real size stays 0 and the method
        // always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealMetrics(displayMetrics);
        }
        int realHeight = displayMetrics.heightPixels;
        int realWidth = displayMetrics.widthPixels;
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        display.getMetrics(displayMetrics2);
        int displayHeight = displayMetrics2.heightPixels;
        int displayWidth = displayMetrics2.widthPixels;
        // A navigation bar is assumed when the real screen exceeds the app display in either
        // direction: a real 1080x2340 against 1080x2214 differs by 126 px in height and returns
        // true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

}
