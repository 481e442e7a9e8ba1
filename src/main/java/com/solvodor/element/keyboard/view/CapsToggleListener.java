/*
 * Click handler for the letter board's caps key. It flips the board's caps flag and rewrites every
 * key in the board's keys list to upper or lower case, preview text included. It then swaps the
 * two background images on the clicked key.
 */
package com.solvodor.element.keyboard.view;

import android.view.View;

import com.solvodor.element.keyboard.keys.Key;

final class CapsToggleListener implements View.OnClickListener {

    final LetterKeyBoardView keyBoardView;

    CapsToggleListener(LetterKeyBoardView keyBoardView) {
        this.keyBoardView = keyBoardView;
    }

    @Override
    public final void onClick(View v) {
        // Flipped first, so the relabel loop and the background choice below both read the new
        // state.
        this.keyBoardView.capsEnabled = !this.keyBoardView.capsEnabled;

        for (Key k : this.keyBoardView.keys) {
            String t = k.getText().toString();
            String pt = k.previewText.toString();
            k.setLabel(this.keyBoardView.capsEnabled ? t.toUpperCase() : t.toLowerCase(),
                    this.keyBoardView.capsEnabled ? pt.toUpperCase() : pt.toLowerCase());
        }
        ((Key) v).setBackgrounds(this.keyBoardView.capsEnabled ? "key_switch_caps.9.png" : "key_switch_low.9.png",
                this.keyBoardView.capsEnabled ? "key_switch_low.9.png" : "key_switch_caps.9.png");
    }
}
