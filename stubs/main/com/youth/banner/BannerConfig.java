// Small replacement of youth Banner (com.youth.banner), not served on Maven Central: the banner styles.
package com.youth.banner;

public final class BannerConfig {
    /** Pages alone, with no indicator. */
    public static final int NOT_INDICATOR = 0;

    private BannerConfig() {
    }
}
