/* Part of the plain MuPDF stand-in (see MuPDFCore): the reader with its viewing modes. */
package com.artifex.mupdflib;

import android.content.Context;

public class MuPDFReaderView extends ReaderView {

    public enum Mode {Viewing, Selecting, Drawing}

    private Mode mode = Mode.Viewing;

    public MuPDFReaderView(Context context) {
        super(context);
    }

    public void setMode(Mode mode) {
        // The mode is only kept here: unlike MuPDF's reader, no touch ever selects text or draws.
        this.mode = mode;
    }

    protected void onHit(MuPDFView.Hit item) {
    }
}
