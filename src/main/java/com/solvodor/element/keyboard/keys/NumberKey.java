/*
 * A digit key: a LetterKey with code 0, 1 px margins on every side and the key_dig_digit images.
 * It turns the preview back off after LetterKey enables it, so a press shows no popup but still
 * sends previewText.
 */
package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class NumberKey extends LetterKey {
    private NumberKey(Context context, String label, String previewText, Drawable background, Drawable pressedBackground) {
        super(context, label, previewText, 0, 1.0f, background, pressedBackground, 1, 1, 1, 1);
        this.previewEnabled = false;
    }

    public NumberKey(Context context, String label, String previewText) {
        this(context, label, previewText, DrawableLoader.loadDrawable("key_dig_digit_normal.png"), DrawableLoader.loadDrawable("key_dig_digit_clicked.png"));
    }
}
