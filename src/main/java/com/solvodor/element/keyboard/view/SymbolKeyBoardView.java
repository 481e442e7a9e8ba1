/*
 * Builds the symbol board from a fixed array of 28 symbols. It has two rows of ten, a third row of
 * eight followed by delete, and a bottom row with 123, space and Abc keys. Symbols reuse the
 * letter key class, with label and typed value taken from the same array slot. No caps listener is
 * attached, so labels stay as built.
 */
package com.solvodor.element.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solvodor.element.keyboard.keys.DrawableLoader;
import com.solvodor.element.keyboard.keys.FnKey;
import com.solvodor.element.keyboard.keys.KeyBoardView;
import com.solvodor.element.keyboard.keys.KeyRow;
import com.solvodor.element.keyboard.keys.LetterKey;
import com.solvodor.element.keyboard.listener.RepeatTouchListener;

public class SymbolKeyBoardView extends KeyBoardView {

    /**
     * Indexes 0 to 9 fill row one, 10 to 19 row two, and 20 to 27 row three; the two escaped
     * entries are a double quote and a single backslash.
     */
    private final String[] symbols = new String[]{"[", "]", "{", "}", "#", "%", "-", "*", "+", "=", "_", "\"", "|", "~", ":", ",", "!", "/", "?", "'", "^", "\\", ";", "(", ")", "$", "&", "."};

    public SymbolKeyBoardView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // 第一行
        KeyRow row = new KeyRow(context);
        // The first and last keys of the row take mirrored extra numbers, 12, 6 and then 6, 12, as
        // on the letter board's top row.
        row.addKey(addKey(new LetterKey(context, symbols[0], symbols[0], 12, 6)));
        row.addKey(addKey(new LetterKey(context, symbols[1], symbols[1])));
        row.addKey(addKey(new LetterKey(context, symbols[2], symbols[2])));
        row.addKey(addKey(new LetterKey(context, symbols[3], symbols[3])));
        row.addKey(addKey(new LetterKey(context, symbols[4], symbols[4])));
        row.addKey(addKey(new LetterKey(context, symbols[5], symbols[5])));
        row.addKey(addKey(new LetterKey(context, symbols[6], symbols[6])));
        row.addKey(addKey(new LetterKey(context, symbols[7], symbols[7])));
        row.addKey(addKey(new LetterKey(context, symbols[8], symbols[8])));
        row.addKey(addKey(new LetterKey(context, symbols[9], symbols[9], 6, 12)));
        addView(row);

        // 第二行
        row = new KeyRow(context);
        // Row two repeats the same mirrored 12, 6 and 6, 12 numbers on its edge keys.
        row.addKey(addKey(new LetterKey(context, symbols[10], symbols[10], 12, 6)));
        row.addKey(addKey(new LetterKey(context, symbols[11], symbols[11])));
        row.addKey(addKey(new LetterKey(context, symbols[12], symbols[12])));
        row.addKey(addKey(new LetterKey(context, symbols[13], symbols[13])));
        row.addKey(addKey(new LetterKey(context, symbols[14], symbols[14])));
        row.addKey(addKey(new LetterKey(context, symbols[15], symbols[15])));
        row.addKey(addKey(new LetterKey(context, symbols[16], symbols[16])));
        row.addKey(addKey(new LetterKey(context, symbols[17], symbols[17])));
        row.addKey(addKey(new LetterKey(context, symbols[18], symbols[18])));
        row.addKey(addKey(new LetterKey(context, symbols[19], symbols[19], 6, 12)));
        addView(row);

        // 第三行
        row = new KeyRow(context, 0.08f);
        row.addKey(addKey(new LetterKey(context, symbols[20], symbols[20], 6, 6)));
        row.addKey(addKey(new LetterKey(context, symbols[21], symbols[21])));
        row.addKey(addKey(new LetterKey(context, symbols[22], symbols[22])));
        row.addKey(addKey(new LetterKey(context, symbols[23], symbols[23])));
        row.addKey(addKey(new LetterKey(context, symbols[24], symbols[24])));
        row.addKey(addKey(new LetterKey(context, symbols[25], symbols[25])));
        row.addKey(addKey(new LetterKey(context, symbols[26], symbols[26])));
        row.addKey(addKey(new LetterKey(context, symbols[27], symbols[27])));
        Drawable delk9 = DrawableLoader.loadDrawable("key_delete.9.png");
        Drawable delpk9 = DrawableLoader.loadDrawable("key_delete.9.png");
        // Built like the letter board's delete key, but with 25, 20, 6, 6 as its four trailing
        // numbers.
        FnKey delete = new FnKey(context, "", 67, 0.95f, delk9, delpk9,  25, 20, 6, 6);
        row.addKey(delete);
        addView(row);
        delete.setOnTouchListener(new RepeatTouchListener(delete));

        // 第四行
        row = new KeyRow(context);
        // The same 123 key as on the letter board, carrying 78.
        row.addKey(new FnKey(context, "123", 78, 35, 20));
        Drawable blankk9 = DrawableLoader.loadDrawable("key_blank_normal.9.png");
        Drawable blankpk9 = DrawableLoader.loadDrawable("key_blank_pressed.9.png");
        row.addKey(new LetterKey(context, "", " ", 62, 0.5f, blankk9, blankpk9, 6, 20, 6 ,12));
        // Abc carries 180 here, as on the digit pad, where the letter board's matching key is #+=
        // with 120.
        row.addKey(new FnKey(context, "Abc", 180, 20, 35));
        addView(row);
    }
}
