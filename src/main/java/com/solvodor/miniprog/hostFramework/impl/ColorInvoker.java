/*
 * Returns three fixed colours parsed from hex strings and ignores the Context: one for the skin,
 * white for toolbar text and icons, and one for the pressed state.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.content.Context;
import android.graphics.Color;

import com.solvodor.miniprog.hostFramework.interfaces.ColorInvokable;

public final class ColorInvoker implements ColorInvokable {
    @Override
    public final int skinColor(Context context) {
        return Color.parseColor("#1C86EE");
    }

    @Override
    public final int toolbarFontAndIconColor(Context context) {
        return Color.parseColor("#ffffff");
    }

    @Override
    public final int pressedColor(Context context) {
        return Color.parseColor("#1874CD");
    }
}
