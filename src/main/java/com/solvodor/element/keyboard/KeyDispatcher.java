/*
 * Turns a key press into a callback. Any non-null content goes to onInput; otherwise the key code
 * selects a command name that is passed to onCommand. Codes 4, 7, 59, 66 and 67 return true, while
 * other codes send nothing and return false. callback must be assigned before use.
 */
package com.solvodor.element.keyboard;

import com.solvodor.element.keyboard.listener.KeyActionListener;
import com.solvodor.element.keyboard.keys.Key;
import com.solvodor.element.keyboard.keys.KeyHandler;

public final class KeyDispatcher implements KeyHandler {
    private String version = "V1.0";

    /**
     * Set to true by the finish codes and false by cancel and shiftSys. delete leaves it
     * unchanged.
     */
    public boolean shifted = true;

    long lastEventTime = 0;
    public KeyActionListener callback;

    @Override
    public final boolean onKey(Key key, int code, String value) {
        // 输出字符
        if (value != null) {
            callback.onInput(value);
            return true;
        }
        // 按键码取 KeyEvent 的值
        switch (code) {
            // In KeyEvent terms, 4 is BACK, 7 is the digit 0 key, 59 is SHIFT_LEFT, 66 is ENTER
            // and 67 is DEL.
            case 4:
                shifted = false;
                callback.onCommand("cancel");
                return true;
            case 7:
                shifted = true;
                callback.onCommand("finish");
                return true;
            case 59:
                shifted = false;
                callback.onCommand("shiftSys");
                return true;
            case 66:
                shifted = true;
                callback.onCommand("finish");
                return true;
            case 67:
                callback.onCommand("delete");
                return true;
            default:
                break;
        }
        return false;
    }
}
