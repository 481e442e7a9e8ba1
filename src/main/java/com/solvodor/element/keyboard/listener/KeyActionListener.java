package com.solvodor.element.keyboard.listener;

/**
 * Receives dispatcher output: typed content through onInput and command names such as finish or
 * delete through onCommand.
 */
public interface KeyActionListener {
    void onInput(String value);

    void onCommand(String command);
}
