// Small replacement of youth Banner (com.youth.banner), not served on Maven Central: a click on a page.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: the page's place in the banner's image list. */
    void onBannerClick(int position);
}
