/*
 * Forwards a key click first to the key's optional clickListener and then to the shared
 * Key.dispatcher, along with the key's code and previewText. The dispatcher must be set before any
 * click, or the call throws.
 */
package com.solvodor.element.keyboard.keys;

import android.view.View;

final class KeyClickListener implements View.OnClickListener {
    final Key owner;

    KeyClickListener(Key button) {
        this.owner = button;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.clickListener != null) {
            this.owner.clickListener.onClick(view);
        }
        KeyHandler keyHandler = Key.dispatcher;
        Key button = this.owner;
        keyHandler.onKey(button, button.code, this.owner.previewText);
    }
}
