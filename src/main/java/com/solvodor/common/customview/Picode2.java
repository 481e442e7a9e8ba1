/*
 * Compound LinearLayout that inflates a layout with an image view and a text view, shows a picture
 * supplied as a Bitmap or Base64 string, and forwards clicks on the text view only while a flag is
 * set. Every constructor calls init first, so the child views exist before any setter touches
 * them. Showing a picture or calling setChangeable sets the flag.
 */
package com.solvodor.common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvodor.common.R;

public class Picode2 extends LinearLayout {

    /**
     * Gates forwarding of text-view clicks; starts false, so clicks are dropped until a picture is
     * set or setChangeable(true) is called.
     */
    private boolean isClickable = false;
    private Context mContext;
    private ImageView ivShow;
    private TextView tvChange;

    public boolean isChangeable() {
        return isClickable;
    }

    public void setChangeable(boolean b) {
        isClickable = b;
        if (isClickable) {
            tvChange.setTextColor(0xff0588ED);
        } else {
            tvChange.setTextColor(0xff686868);
        }
    }

    public Picode2(Context context) {
        super(context);
        init(context);
    }

    public Picode2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Picode2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_picode2, this, true);

        ivShow = view.findViewById(R.id.iv_picode2);
        tvChange = view.findViewById(R.id.tv_change_picode2);
    }

    public void setOnChangeClickListener(final OnClickListener listener) {
        tvChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read on every click, not when the listener is set, so later flag
                // changes apply to an already registered listener.
                if (isClickable) {
                    listener.onClick(v);
                }
            }
        });
    }


    public void setPictureCode(Bitmap bitmap) {
        // A null bitmap leaves the current image and the flag unchanged.
        if (bitmap != null && ivShow != null) {
            ivShow.setImageBitmap(bitmap);
            isClickable = true;
        }
    }

    public void setPictureCode(String base64) {
        Bitmap bm = null;
        try {
            // Malformed input makes decode throw, and unreadable image bytes make decodeByteArray
            // return null; either way bm stays null.
            byte[] buff = Base64.decode(base64, Base64.DEFAULT);
            bm = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        } catch (Exception e) {
            // invalid data leaves the bitmap null, which is ignored below
        }
        setPictureCode(bm);
    }
}
