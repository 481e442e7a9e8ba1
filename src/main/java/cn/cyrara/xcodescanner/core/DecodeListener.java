package cn.cyrara.xcodescanner.core;

public interface DecodeListener {

    /**
     * Delivers decoded text with its format and the frame dimensions.
     */
    void decodeComplete(final String text, final int format, final int width, final int height);

}
