package com.solvodor.portal.presenter;

import com.solvodor.portal.view.iview.IContactDetailView;

/**
 * 联系人详情页Presenter层
 */
public class ContactDetailPresenter extends BasePresenter<IContactDetailView> {

}
