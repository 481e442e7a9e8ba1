/*
 * Replaces the caller's contact list with the database's matches for a search condition.
 */
package com.solvodor.portal.presenter;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.Contact;
import com.solvodor.portal.view.iview.IContactsSearchView;

import java.util.List;

/**
 * 通讯录搜索页Presenter层
 */
public class ContactsSearchPresenter extends BasePresenter<IContactsSearchView> {
    /**
     * 搜索联系人
     *
     * @param contacts  联系人列表
     * @param condition 搜索条件
     */
    public void searchData(List<Contact> contacts, String condition) {
        // Returns without touching the list when the presenter is unbound or no list is given.
        if (mActivity == null || mView == null || contacts == null) {
            return;
        }
        // Cleared first so that results from an earlier search don't remain.
        contacts.clear();
        List<Contact> allSearchContacts = DBManager.getInstance().searchContacts(condition);
        contacts.addAll(allSearchContacts);
    }
}
