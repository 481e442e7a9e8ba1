// Small replacement of SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served on Maven Central:
// what a header may ask of the layout that holds it.
package com.solvodor.miniprog.libs.com.scwang.smartrefresh.layout.api;

/**
 * Only one call; the library's kernel has many more, such as moving the spinner.
 */
public interface RefreshKernel {
    /** The header takes the touches that start on it (its own views scroll and click). */
    void e();
}
