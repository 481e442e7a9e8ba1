// Small replacement of zxinglibrary's ZxingConfig (com.yzq.zxinglibrary.bean), not served on Maven
// Central: how the scan screen is to look, handed to it as an intent extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean fullScreenScan = true;
    private boolean showAlbum = true;

    /** Scan the whole preview, or only the frame in its middle. */
    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    /** Offer picking the code's picture from the album. */
    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }
}
