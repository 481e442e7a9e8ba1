/*
 * Base for a board of keys. Subclasses register keys through addKey, and shuffleKeys permutes the
 * keys' labels and sent content in place, so each key keeps its code, position and backgrounds. A
 * board tagged "78" reshuffles each time it becomes visible. Touch splitting is disabled, so one
 * gesture cannot press two keys at once.
 */
package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public abstract class KeyBoardView extends LinearLayout {

    protected View.OnKeyListener keyListener;
    public ArrayList<Key> keys = new ArrayList<Key>();

    public KeyBoardView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT > 10) {
            setMotionEventSplittingEnabled(false);
        }
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    protected final Key addKey(Key key) {
        keys.add(key);
        return key;
    }

    /**
     * Each index i swaps with a random index from 0 to size-1, which can be i itself. With 10
     * keys, i=3 drawing 7 swaps the texts of keys 3 and 7. Every registered key needs a non-null
     * previewText, or toString throws.
     */
    public final void shuffleKeys() {
        Random random = new SecureRandom();
        for (int i = 0; i < keys.size(); ++i) {
            int swapIndex = random.nextInt(keys.size());
            Key keyA = keys.get(i);
            String aLabel = keyA.getText().toString();
            String aPreview = keyA.previewText.toString();

            Key keyB = keys.get(swapIndex);

            String bLabel = keyB.getText().toString();
            String bPreview = keyB.previewText.toString();

            keyA.setLabel(bLabel, bPreview);
            keyB.setLabel(aLabel, aPreview);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only a board tagged "78" shuffles, each time it becomes visible. A view with no tag
        // is ignored here.
        if ("78".equals(changedView.getTag()) && visibility == View.VISIBLE) {
            shuffleKeys();
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
