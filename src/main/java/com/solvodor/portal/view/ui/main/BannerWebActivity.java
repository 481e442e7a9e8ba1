package com.solvodor.portal.view.ui.main;

import com.solvodor.hybrid.HybridWebActivity;

/**
 * A banner's web page (extra "url"), shown in the hybrid web container.
 */
public class BannerWebActivity extends HybridWebActivity {
}
