/*
 * Holds the keyboard popup state for one activity. The constructor sizes the keyboard from display
 * metrics, builds KeyBoardViewMain and wires its output to a new KeyDispatcher. dismiss closes the
 * popup, scrolls the content view back by scrollOffset and resets the soft-input mode, and
 * switchBoard picks the letter or number board. popup, listener and scrollOffset are not assigned
 * in this class, and dismiss does nothing while popup is null or not showing.
 */
package com.solvodor.element.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;

public final class KeyboardPopupController {

    public KeyDispatcher dispatcher = null;
    public boolean showing = false;
    /**
     * These are static, so each new controller replaces the sizes set by earlier ones.
     */
    public static int keyboardWidth;
    public static int keyboardHeight;
    public PopupWindow popup = null;
    public KeyInputListener listener;
    public int scrollOffset = 0;
    public DisplayMetrics metrics;
    public Context context;
    public KeyBoardViewMain keyboardView = null;
    public int currentBoardTag = 180;

    public KeyboardPopupController(Activity activity) {
        this.context = activity;
        // dispatcher starts out null, so this block runs on every construction.
        if (this.dispatcher == null) {
            this.dispatcher = new KeyDispatcher();
            Context applicationContext = activity.getApplicationContext();
            this.metrics = applicationContext.getResources().getDisplayMetrics();
            int orientation = activity.getResources().getConfiguration().orientation;
            // Portrait uses 2/5 of the height, so 2000 px gives 800. Landscape uses 2/3, so 1080
            // px gives 720.
            if (orientation == 1) {
                keyboardWidth = this.metrics.widthPixels;
                keyboardHeight = this.metrics.heightPixels * 2 / 5;
            } else {
                keyboardWidth = this.metrics.widthPixels;
                keyboardHeight = this.metrics.heightPixels * 2 / 3;
            }
            this.keyboardView = new KeyBoardViewMain(this.context, this.metrics);
            this.keyboardView.keyListener = this.dispatcher;
            DebugLog.log("initView初始化键盘");
        }
    }

    public final void dismiss() {
        if (this.popup != null && this.popup.isShowing()) {
            DebugLog.log("dimiss关闭键盘");
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                activity.runOnUiThread(new SoftInputRunnable(this, activity));
                // Scrolling by the negated offset undoes an earlier upward scroll of the content
                // view. The offset is then reset so the next show starts from zero.
                activity.getWindow().getDecorView().findViewById(android.R.id.content).scrollBy(0, -this.scrollOffset);
            }
            this.scrollOffset = 0;
            this.popup.dismiss();
            this.showing = false;
        }
    }

    public final void switchBoard(int position) {
        if (this.keyboardView != null) {
            // Position 0 selects the letter board (180) and any other value selects the number
            // board (78). The symbol board cannot be reached from here.
            int boardTag = position == 0 ? 180 : 78;
            this.keyboardView.showBoard(boardTag);
        }
    }
}
