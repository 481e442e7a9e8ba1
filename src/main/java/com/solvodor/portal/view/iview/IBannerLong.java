/*
 * Banner view callback that receives one BannerLong model instead of a string pair.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.BannerLong;

public interface IBannerLong extends IBaseView {

    void onBannerResult(BannerLong banner);

}
