/*
 * Builds the alphabetic board as four vertical rows. The first three are QWERTY letter rows of
 * ten, nine and seven keys, with caps and delete keys framing the third. The fourth is a bottom
 * row of 123, space and #+= keys. Letter keys take their letters in order from the letters array
 * through a running index. The caps key gets a CapsToggleListener that rewrites the labels in
 * place.
 */
package com.solvodor.element.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solvodor.element.keyboard.keys.DrawableLoader;
import com.solvodor.element.keyboard.keys.FnKey;
import com.solvodor.element.keyboard.keys.Key;
import com.solvodor.element.keyboard.keys.KeyBoardView;
import com.solvodor.element.keyboard.keys.KeyRow;
import com.solvodor.element.keyboard.keys.LetterKey;
import com.solvodor.element.keyboard.listener.RepeatTouchListener;

public class LetterKeyBoardView extends KeyBoardView {

    /**
     * Ordered row by row, so the running index walks all 26 entries exactly: 10 + 9 + 7.
     */
    private String[] letters = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};

    int letterIndex = 0;
    /**
     * Starts false, so labels begin lowercase and the first caps tap switches them to uppercase.
     */
    boolean capsEnabled = false;

    public LetterKeyBoardView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        KeyRow row = new KeyRow(context);
        letterIndex = 0;
        // Java evaluates arguments left to right, so both arguments read the same letter before
        // the post-increment. This first call passes q and q and leaves the index at 1.
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++], 12, 6)));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++], 6, 12)));
        addView(row);

        row = new KeyRow(context, 0.1f);
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        addView(row);

        row = new KeyRow(context);
        Drawable lowl9 = DrawableLoader.loadDrawable("key_switch_low.9.png");
        Drawable caps9 = DrawableLoader.loadDrawable("key_switch_caps.9.png");
        // Unlike the letter keys, the caps key is added to the row without going through addKey;
        // its click listener is set at the end of the constructor.
        Key caps = new FnKey(context, "", 115 , 0.95f, lowl9, caps9, 35, 20, 12, 6);
        row.addKey(caps);
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));
        // After this key the index is 26, one past the final letter m.
        row.addKey(addKey(new LetterKey(context, letters[letterIndex], letters[letterIndex++])));

        Drawable del = DrawableLoader.loadDrawable("key_delete.9.png");
        Drawable delp = DrawableLoader.loadDrawable("key_delete.9.png");
        FnKey delete = new FnKey(context, "", 67, 0.95f, del, delp, 12, 20, 35, 6);
        row.addKey(delete);
        addView(row);
        // The touch listener is given the same delete key it is attached to.
        delete.setOnTouchListener(new RepeatTouchListener(delete));

        // 第四行
        row = new KeyRow(context);
        // Carries 78, the same number the plugin uses to look up the digit pad it reshuffles.
        row.addKey(new FnKey(context, "123", 78, 35, 20));
        Drawable blankk9 = DrawableLoader.loadDrawable("key_blank_normal.9.png");
        Drawable blankpk9 = DrawableLoader.loadDrawable("key_blank_pressed.9.png");
        // The space key shows an empty label but enters a single space.
        row.addKey(new LetterKey(context, "", " ", 62, 0.5f, blankk9, blankpk9, 6, 20, 6 ,12));
        row.addKey(new FnKey(context, "#+=", 120, 20, 35));
        addView(row);

        // Assigned last; the listener reads the keys list and caps flag only at click time.
        caps.clickListener = new CapsToggleListener(this);
    }
}
