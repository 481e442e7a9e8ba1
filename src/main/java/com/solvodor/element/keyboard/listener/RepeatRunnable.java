/*
 * While the owner reports pressed, this sends the owner's key to the shared dispatcher and
 * reschedules itself 50 ms later. Once pressed is false it returns without rescheduling, which
 * ends the repeat.
 */
package com.solvodor.element.keyboard.listener;

import com.solvodor.element.keyboard.keys.Key;

final class RepeatRunnable implements Runnable {
    final RepeatTouchListener owner;

    RepeatRunnable(RepeatTouchListener controller) {
        this.owner = controller;
    }

    @Override
    public final void run() {
        if (owner.pressed) {
            Key.dispatcher.onKey(owner.key, owner.key.getCode(), owner.key.previewText);
            owner.handler.postDelayed(owner.repeatTask, 50L);
        }
    }
}
