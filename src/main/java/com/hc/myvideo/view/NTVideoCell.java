/*
 * A fixed 4:3 frame, 160dp wide, that stacks a VideoCell under a full-size watermark image. It
 * forwards clicks, render requests and layout info to that cell. setCell must run before
 * setLayoutInfo or requestRender, because both use the cell without a null check.
 */
package com.hc.myvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvirex.sdk.otf.VideoInfo;

/**
 * A small video of the meeting screen's strip: its VideoCell under the watermark. A click on it
 * hands the cell to the listener.
 */
public class NTVideoCell extends FrameLayout {
    public interface OnCellClickListener {
        void onClick(VideoCell cell);
    }

    private final ImageView watermask;
    private VideoCell cell;
    private OnCellClickListener listener;

    public NTVideoCell(Context context) {
        super(context);
        // 160dp in pixels: at density 2.0 the width is 320px and the height is 320*3/4 = 240px.
        int width = (int) (160 * getResources().getDisplayMetrics().density);
        setLayoutParams(new LinearLayout.LayoutParams(width, width * 3 / 4));
        watermask = new ImageView(context);
        watermask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so for now the watermark is the only child.
        addView(watermask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCell(VideoCell videoCell) {
        cell = videoCell;
        // Index 0 puts the video below the watermark, so the watermark draws on top. A second
        // setCell adds another child, and clicks then report the newest cell.
        addView(cell, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The lambda reads listener and cell when the click happens, so a listener set after
        // setCell still receives clicks.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(cell);
            }
        });
    }

    public void setLayoutInfo(VideoInfo videoInfo) {
        cell.setLayoutInfo(videoInfo);
    }

    public void setListener(OnCellClickListener listener) {
        this.listener = listener;
    }

    public void setWatermask(Bitmap bitmap) {
        watermask.setImageBitmap(bitmap);
    }

    public void requestRender() {
        cell.requestRender();
    }
}
