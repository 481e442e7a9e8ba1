package com.solvodor.element.keyboard;

import com.solvodor.element.keyboard.listener.KeyActionListener;

/**
 * Adapts dispatcher output to the controller's KeyInputListener. Typed content passes through
 * unchanged. The commands delete, cancel and finish are passed on as their own words through the
 * same onText channel, and cancel and finish also close the popup. shiftSys and any other command
 * are dropped.
 */
public final class KeyEventRelay implements KeyActionListener {
    final KeyboardPopupController owner;

    public KeyEventRelay(KeyboardPopupController controller) {
        this.owner = controller;
    }

    @Override
    public final void onInput(String value) {
        this.owner.listener.onText(value);
    }

    @Override
    public final void onCommand(String command) {
        // The listener receives the command word itself, on the same channel as typed text.
        if (command.equals("delete")) {
            this.owner.listener.onText(command);
        } else if (command.equals("cancel")) {
            this.owner.listener.onText(command);
            this.owner.dismiss();
        } else if (!command.equals("shiftSys") && command.equals("finish")) {
            this.owner.listener.onText(command);
            this.owner.dismiss();
        }
    }
}
