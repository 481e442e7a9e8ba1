/*
 * Spot upload callback that returns the Spot model together with a message string.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.Spot;

public interface ISpot extends IBaseView {
    void onUploadResult(Spot spot, String msg);
}
