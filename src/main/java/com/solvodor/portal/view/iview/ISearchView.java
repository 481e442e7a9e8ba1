/*
 * Search screen callbacks for dialog refresh and for a result carrying the common Search model.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.Search;

public interface ISearchView extends IBaseView {

    void refreshDialog(boolean need);

    void onResult(boolean result, Search search);

}
