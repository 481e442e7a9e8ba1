/*
 * Contacts list view contract: a single refresh callback carrying a success flag.
 */
package com.solvodor.portal.view.iview;

public interface IContactsView extends IBaseView {

    void refresh(boolean result);

}
