/*
 * Part of the plain MuPDF stand-in (see MuPDFCore): a page shown as a blank sheet with its number,
 * for the page and reflow adapters alike.
 */
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.Gravity;
import android.widget.TextView;

public class MuPDFReflowView extends TextView implements MuPDFView {
    private final MuPDFCore core;

    public MuPDFReflowView(Context context, MuPDFCore core, Point parentSize) {
        super(context);
        this.core = core;
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setPage(int page, PointF size) {
        setText((page + 1) + " / " + core.countPages());
    }

    @Override
    public void releaseBitmaps() {
    }

    @Override
    public void deselectText() {
    }

    @Override
    public void deselectAnnotation() {
    }

    @Override
    public void cancelDraw() {
    }
}
