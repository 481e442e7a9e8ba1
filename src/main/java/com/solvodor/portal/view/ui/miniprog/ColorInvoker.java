/*
 * Gives the mini-program framework its theme colours from this app's colour resources: primary for
 * the skin, white for toolbar text and icons, and primary-dark for the pressed state. Each call
 * reads the resource through the context passed in.
 */
package com.solvodor.portal.view.ui.miniprog;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.interfaces.ColorInvokable;
import com.solvodor.portal.R;

public class ColorInvoker implements ColorInvokable {
    @Override
    public int skinColor(Context context) {
        return context.getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public int toolbarFontAndIconColor(Context context) {
        return context.getResources().getColor(R.color.white);
    }

    @Override
    public int pressedColor(Context context) {
        return context.getResources().getColor(R.color.colorPrimaryDark);
    }
}
