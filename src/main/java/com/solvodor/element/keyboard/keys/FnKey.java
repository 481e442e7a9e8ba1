package com.solvodor.element.keyboard.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * A function key: it has no preview text, so clicks deliver only its code.
 */
public class FnKey extends Key {
    public FnKey(Context context, String str, int keycode, float f, Drawable drawable, Drawable drawable2, int j, int k, int l, int i1) {
        super(context, str, null, keycode, f, drawable, drawable2);
        this.previewEnabled = false;
        // This cast works only because Key's constructor sets LinearLayout params. It also throws
        // away any params set before this point.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.setMargins(j, k, l, i1);
        setLayoutParams(params);
    }

    public FnKey(Context context, String str, int keycode, int j, int k) {
        // Top margin is 20 and bottom margin is 12. Left and right margins come from the
        // arguments.
        this(context, str, keycode, 1.0f, DrawableLoader.loadDrawable("key_change.9.png"), DrawableLoader.loadDrawable("key_change.9.png"), j, 20, k, 12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
