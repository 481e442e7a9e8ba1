/*
 * Sets the popup up in its constructor only; showing it, and where, is left to the caller.
 */
package com.solvodor.common.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出菜单: a popup of the given view, as wide as the screen, closed by a touch outside it.
 */
public class NTPopupWindow extends PopupWindow {

    public NTPopupWindow(Activity activity, View contentView) {
        // The final true makes the popup focusable, so it receives key events such as back.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and back can dismiss the popup;
        // being transparent, it leaves the content view's own look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
