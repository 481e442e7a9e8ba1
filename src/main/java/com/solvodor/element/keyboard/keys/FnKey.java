/*
 * A function key: a Key with null content, so a click reaches the dispatcher with only its code,
 * and with the popup preview switched off. The main constructor applies margins to the
 * LinearLayout params that Key already set. The short form uses the key_change nine-patch for both
 * states, weight 1, a top margin of 20 and a bottom margin of 12.
 */
package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class FnKey extends Key {
    public FnKey(Context context, String label, int keycode, float weight, Drawable background, Drawable pressedBackground, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        super(context, label, null, keycode, weight, background, pressedBackground);
        this.previewEnabled = false;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        setLayoutParams(params);
    }

    public FnKey(Context context, String label, int keycode, int leftMargin, int rightMargin) {
        this(context, label, keycode, 1.0f, DrawableLoader.loadDrawable("key_change.9.png"), DrawableLoader.loadDrawable("key_change.9.png"), leftMargin, 20, rightMargin, 12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
