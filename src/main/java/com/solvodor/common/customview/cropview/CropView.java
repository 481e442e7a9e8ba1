/*
 * Keeps the builder settings in fields that initialize and getOutput read: of must come before
 * initialize, and withOutputSize only has to be called before getOutput. initialize decodes the
 * whole picture into memory and shows it through ClipImageView. getOutput cuts a centred square
 * out of that picture, sized by the view's current dimensions, and then scales it.
 */
package com.solvodor.common.customview.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import com.solvodor.common.log.NTLog;
import com.solvodor.common.utils.imagecut2.ClipImageView;

import java.io.InputStream;

/**
 * Crop view: the picture of a uri shown centred under a square frame (ClipImageView's); the
 * output is the part of the picture inside the frame, cut from the picture itself at its own
 * resolution and scaled to the output size.
 * Use: {@code of(uri).asSquare().withOutputSize(w, h).initialize(context)}, then getOutput().
 */
public class CropView extends ClipImageView {
    private Uri source;
    private Bitmap picture;
    private int outputWidth, outputHeight;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropView of(Uri source) {
        this.source = source;
        return this;
    }

    /** The frame is a square: the only shape this view crops to. */
    public CropView asSquare() {
        return this;
    }

    /** Width and height of the output; 0 keeps the size cut from the picture. */
    public CropView withOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return this;
    }

    /** Loads the picture (file or content uri) and shows it. */
    public void initialize(Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            // decodeStream gives null for data it can't decode; on an exception the error is
            // logged and picture keeps its earlier value, null on first use, so nothing is shown
            // and getOutput returns null.
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            NTLog.e("CropView", e.getMessage(), e);
        }
        setImageBitmap(picture);
    }

    /**
     * The picture inside the frame, or null when there is no picture. The view shows the picture
     * centre-cropped, so the frame's centre is the picture's centre and its side is the frame's
     * side over the view's scale; before the view is laid out, the largest centred square.
     */
    public Bitmap getOutput() {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth(), height = picture.getHeight();
        // Without a laid-out frame the largest centred square is cut: a 4000×3000 picture gives a
        // side of 3000.
        int side = Math.min(width, height);
        // The frame's side is the view's smaller side less the left and right padding.
        int frame = Math.min(getWidth(), getHeight()) - getPaddingLeft() - getPaddingRight();
        if (frame > 0) {
            // A centre crop scales by the larger of the two ratios. A 1000×1000 view over a
            // 4000×3000 picture gives max(0.25, 0.333) = 0.333, and a 900px frame then covers 900
            // / 0.333 ≈ 2700 picture pixels.
            float scale = Math.max((float) getWidth() / width, (float) getHeight() / height);
            side = Math.min(side, Math.round(frame / scale));
        }
        // The square is cut around the picture's centre: for 4000×3000 and a side of 2700 it
        // starts at (650, 150).
        Bitmap cut = Bitmap.createBitmap(picture, (width - side) / 2, (height - side) / 2, side, side);
        // Negative sizes count like 0, and one size at 0 or below is enough to return the cut
        // unscaled.
        if (outputWidth <= 0 || outputHeight <= 0) {
            return cut;
        }
        // The scaling is filtered; an output width and height that differ stretch the square.
        return Bitmap.createScaledBitmap(cut, outputWidth, outputHeight, true);
    }
}
