/*
 * Both constructors meet in the attribute one, which sets centring and colours once. After that
 * the text changes only through setLayoutInfo, and requestRender only asks for a redraw of what is
 * already shown.
 */
package com.hc.myvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.valvirex.sdk.otf.VideoInfo;

/**
 * One video of the meeting: the participant in its layout info, shown by name over a dark
 * ground. The call SDK here delivers no frames, so a render draws the name again.
 */
public class VideoCell extends TextView {
    private VideoInfo layoutInfo;
    private boolean draged;

    public VideoCell(Context context) {
        // Passes null attributes, so code-built cells get the same styling as inflated ones.
        this(context, null);
    }

    public VideoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public VideoInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(VideoInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
        // A null info clears the text instead of showing "null"; otherwise the cell shows the
        // remote name.
        setText(layoutInfo == null ? "" : layoutInfo.getRemoteName());
    }

    /**
     * Marks the cell as one the user may drag; this plain cell only keeps the mark.
     */
    public void setDraged(boolean draged) {
        this.draged = draged;
    }

    public void requestRender() {
        // invalidate only schedules a redraw on the next drawing pass, and must be called from the
        // UI thread.
        invalidate();
    }
}
