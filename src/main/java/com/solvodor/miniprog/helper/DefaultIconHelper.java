/*
 * Loads the minsdk_launcher mipmap drawable from the context's resources and converts it to a
 * Bitmap through BitmapUtil.
 */
package com.solvodor.miniprog.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.util.BitmapUtil;

public final class DefaultIconHelper {
   public static Bitmap getDefaultIcon(Context context) {
        return BitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.mipmap.minsdk_launcher));
    }
}
