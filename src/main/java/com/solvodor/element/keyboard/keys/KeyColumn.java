/*
 * A LinearLayout subclass with no added behaviour, built only through a protected no-argument
 * constructor.
 */
package com.solvodor.element.keyboard.keys;

import android.widget.LinearLayout;

public class KeyColumn extends LinearLayout {
    
    protected KeyColumn() {
        super(null);
    }
}
