package com.solvodor.element.keyboard.keys;

/**
 * Callback for a key press that receives the key, its code and its content, which is null for
 * function keys.
 */
public interface KeyHandler {
    boolean onKey(Key button, int code, String value);
}
