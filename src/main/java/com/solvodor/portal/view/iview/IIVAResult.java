/*
 * Package-private result callback that pairs a success flag with a message and extends nothing.
 */
package com.solvodor.portal.view.iview;

interface IIVAResult {
    void onResult(boolean result, String msg);
}
