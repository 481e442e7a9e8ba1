/*
 * Banner view callback that receives one key-value pair as a Map.Entry of two strings.
 */
package com.solvodor.portal.view.iview;

import java.util.Map;

public interface IBanner extends IBaseView {

    void onBannerResult(Map.Entry<String, String> banner);

}
