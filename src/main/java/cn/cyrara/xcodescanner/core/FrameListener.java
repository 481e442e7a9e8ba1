package cn.cyrara.xcodescanner.core;

import android.graphics.RectF;

public interface FrameListener {

    void start();

    /**
     * The image data comes with its width and height and the box region.
     */
    void onFrame(final byte[] data, final int width, final int height, final RectF box);

    void stop();

}
