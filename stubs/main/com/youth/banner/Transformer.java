// Small replacement of youth Banner (com.youth.banner), not served on Maven Central: page transitions.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {
    /** The ViewPager's own slide, with nothing added to it. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    private Transformer() {
    }
}
