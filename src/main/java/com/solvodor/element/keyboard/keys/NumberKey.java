package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A number key with 1 px margins on every side and no preview popup.
 */
public class NumberKey extends LetterKey {
    private NumberKey(Context context, String str, String str2, Drawable drawable, Drawable drawable2) {
        super(context, str, str2, 0, 1.0f, drawable, drawable2, 1, 1, 1, 1);
        // This runs after LetterKey turns the preview on, so NumberKey ends with it off.
        this.previewEnabled = false;
    }

    public NumberKey(Context context, String str, String str2) {
        this(context, str, str2, DrawableLoader.loadDrawable("key_dig_digit_normal.png"), DrawableLoader.loadDrawable("key_dig_digit_clicked.png"));
    }
}
