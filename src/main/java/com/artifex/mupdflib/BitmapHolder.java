/*
 * Holds one shared Bitmap behind synchronized methods; setting a different bitmap recycles the old
 * one, while drop forgets it without recycling.
 */
package com.artifex.mupdflib;

import android.graphics.Bitmap;

public class BitmapHolder {

    private Bitmap bm = null;

    public synchronized void setBm(Bitmap b) {
        if (bm != null && bm != b) {
            bm.recycle();
        }

        bm = b;
    }

    public synchronized void drop() {
        bm = null;
    }

    public synchronized Bitmap getBm() {
        return bm;
    }
}
