/* Part of the plain MuPDF stand-in (see MuPDFCore): one page view per page of the document. */
package com.artifex.mupdflib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, FilePicker.FilePickerSupport filePickerSupport, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every page comes as a MuPDFReflowView sheet here, unlike MuPDF, whose page adapter makes
        // a rendering MuPDFPageView.
        MuPDFReflowView view = convertView instanceof MuPDFReflowView ? (MuPDFReflowView) convertView
                : new MuPDFReflowView(context, core, new Point(parent.getWidth(), parent.getHeight()));
        view.setPage(position, new PointF(parent.getWidth(), parent.getHeight()));
        return view;
    }
}
