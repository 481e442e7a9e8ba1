/* Part of the plain MuPDF stand-in (see MuPDFCore): what a page view offers the reader. */
package com.artifex.mupdflib;

import android.graphics.PointF;

public interface MuPDFView {
    enum Hit {Nothing, Widget, Annotation}

    void setPage(int page, PointF size);

    void releaseBitmaps();

    void deselectText();

    void deselectAnnotation();

    void cancelDraw();
}
