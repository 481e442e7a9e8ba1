/*
 * Callback that hands the view one TempVideo model, with no success flag.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.TempVideo;

public interface ITemp extends IBaseView {

    void onTempResult(TempVideo tempVideo);

}
