// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central:
// how a header moves; Translate, the one style here, moves it down with the content.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * The library also has Scale, FixedBehind, FixedFront and MatchLayout.
     */
    Translate
}
