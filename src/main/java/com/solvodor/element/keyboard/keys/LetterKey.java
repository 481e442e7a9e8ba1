/*
 * A character key: a Key with the preview enabled and text that is white while pressed and black
 * otherwise. Its constructors apply margins to the params Key set. The short forms use code 0,
 * weight 1, the key_char nine-patch backgrounds and a top margin of 20. The two-argument form adds
 * 6 px on the left, right and bottom, and the five-argument form takes its own side margins with a
 * bottom of 6. Clicks send previewText as content, so KeyDispatcher never acts on the code.
 */
package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class LetterKey extends Key {
    public LetterKey(Context context, String label, String previewText, int keycode, float weight, Drawable background, Drawable pressedBackground, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        super(context, label, previewText, keycode, weight, background, pressedBackground);
        this.previewEnabled = true;
        applyTextColor();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        setLayoutParams(params);
    }

    public LetterKey(Context context, String label, String previewText) {
        this(context, label, previewText, 0, 1.0f, DrawableLoader.loadDrawable("key_char_normal.9.png"), DrawableLoader.loadDrawable("key_char_pressed.9.png"), 6, 20, 6, 6);
    }

    public LetterKey(Context context, String label, String previewText, int leftMargin, int rightMargin) {
        this(context, label, previewText, 0, 1.0f, DrawableLoader.loadDrawable("key_char_normal.9.png"), DrawableLoader.loadDrawable("key_char_pressed.9.png"), leftMargin, 20, rightMargin, 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
