/*
 * Builds the digit pad with the ten digits in random order: three rows of three digits, then a row
 * with an Abc key, the tenth digit and a delete key. The order is drawn with SecureRandom once per
 * construction. It is then fixed into the digit keys' labels and values.
 */
package com.solvodor.element.keyboard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solvodor.element.keyboard.keys.DrawableLoader;
import com.solvodor.element.keyboard.keys.FnKey;
import com.solvodor.element.keyboard.keys.KeyBoardView;
import com.solvodor.element.keyboard.keys.KeyRow;
import com.solvodor.element.keyboard.keys.NumberKey;
import com.solvodor.element.keyboard.listener.RepeatTouchListener;

import java.security.SecureRandom;
import java.util.Random;

public class NumberBoardView extends KeyBoardView {

    /**
     * A fresh array for each instance, which the constructor then permutes in place.
     */
    private final String[] digits = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    public NumberBoardView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        // 随机排列0-9数字
        String[] testDigits = digits;
        Random random = new SecureRandom();
        for (int i = 0; i < testDigits.length; ++i) {
            // Each position swaps with a position drawn from the whole array, possibly itself. For
            // example, i 0 with index 7 swaps 1 and 8.
            int index = random.nextInt(testDigits.length);
            //simple swap
            String temp = testDigits[i];
            testDigits[i] = testDigits[index];
            testDigits[index] = temp;
        }

        // 第一行
        KeyRow row = new KeyRow(context);
        // Label and value come from the same slot, so each key types the digit it shows.
        row.addKey(addKey(new NumberKey(context, testDigits[0], testDigits[0])));
        row.addKey(addKey(new NumberKey(context, testDigits[1], testDigits[1])));
        row.addKey(addKey(new NumberKey(context, testDigits[2], testDigits[2])));
        addView(row);

        // 第二行
        row = new KeyRow(context);
        row.addKey(addKey(new NumberKey(context, testDigits[3], testDigits[3])));
        row.addKey(addKey(new NumberKey(context, testDigits[4], testDigits[4])));
        row.addKey(addKey(new NumberKey(context, testDigits[5], testDigits[5])));
        addView(row);

        // 第三行
        row = new KeyRow(context);
        row.addKey(addKey(new NumberKey(context, testDigits[6], testDigits[6])));
        row.addKey(addKey(new NumberKey(context, testDigits[7], testDigits[7])));
        row.addKey(addKey(new NumberKey(context, testDigits[8], testDigits[8])));
        addView(row);

        // 第四行
        row = new KeyRow(context);
        Drawable digitN9 = DrawableLoader.loadDrawable("key_dig_digit_normal.png");
        Drawable digitP9 = DrawableLoader.loadDrawable("key_dig_digit_clicked.png");
        // Carries 180, the same number as the symbol board's Abc key.
        row.addKey(new FnKey(context, "Abc", 180, 1.0f, digitN9, digitP9,1, 1, 1, 1));
        // The tenth shuffled digit sits between Abc and delete.
        row.addKey(addKey(new NumberKey(context, testDigits[9], testDigits[9])));
        Drawable delk = DrawableLoader.loadDrawable("key_number_delete.9.png");
        Drawable delpk = DrawableLoader.loadDrawable("key_number_delete_pressed.9.png");
        FnKey delete = new FnKey(context, "", 67, 1.0f, delk, delpk, 1, 1, 1 ,1);
        row.addKey(delete);
        addView(row);
        // As on the other boards, the delete key's touch listener holds that same key.
        delete.setOnTouchListener(new RepeatTouchListener(delete));
    }
}
