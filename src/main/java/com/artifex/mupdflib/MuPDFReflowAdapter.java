/*
 * Supplies one MuPDFReflowView per page of a MuPDFCore to an Android list-style widget, with the
 * count taken straight from the core.
 */
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFReflowAdapter extends BaseAdapter {

    private final Context mContext;
    private final MuPDFCore mCore;

    public MuPDFReflowAdapter(Context c, MuPDFCore core) {
        mContext = c;
        mCore = core;
    }

    public int getCount() {
        return mCore.countPages();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final MuPDFReflowView mv;
        if (convertView == null) {
            // A fresh view is sized to the parent's current width and height; a recycled view
            // keeps the size it was created with.
            mv = new MuPDFReflowView(mContext, mCore, new Point(parent.getWidth(), parent.getHeight()));
        }
        else
            mv = (MuPDFReflowView) convertView;
        // Every returned view, new or reused, is pointed at the requested page, so a reused view
        // never keeps its previous page.
        mv.setPage(position, new PointF());
        return mv;
    }
}
