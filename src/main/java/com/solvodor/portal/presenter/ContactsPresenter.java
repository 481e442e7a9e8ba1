/*
 * Fills the caller's contact list from the local database and refreshes contacts on a background
 * thread, reporting to the bound IContactsView. Both entry points first require a bound view and
 * activity. They then require the user and device info held in CommonUtils, and send the view to
 * login when either is missing. updateDepartment guards itself with isLoading so that only one
 * refresh runs at a time, and each exit path of the refresh clears that flag.
 */
package com.solvodor.portal.presenter;

import android.widget.Toast;

import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.Contact;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.iview.IContactsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录Presenter层
 */
public class ContactsPresenter extends BasePresenter<IContactsView> {
    private static final String TAG = "ContactsPresenter";

    /**
     * Set only after every check in updateDepartment passes, and cleared by all three callbacks
     * and by the catch, so an early return does not leave it set.
     */
    boolean isLoading = false;

    /**
     * 初始化数据
     *
     * @return ，标识联系人组织的列表
     */
    public List<String> loadAllContacts(List<Contact> contacts) {
        List<String> departments = new ArrayList<>();
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            // Early returns hand back an empty list and leave the caller's contacts untouched.
            return departments;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            mView.jumpLogin();
            return departments;
        }
        // The departments list is passed to the database query and returned as it stands after the
        // call.
        List<Contact> allContacts = DBManager.getInstance().getContacts(departments);
        // Replaces the contents in place, so the caller's list reference stays valid.
        contacts.clear();
        contacts.addAll(allContacts);
        return departments;
    }


    /**
     * 更新组织联系人
     */
    public void updateDepartment() {
        if (isLoading) {
            return;
        }
        if (mActivity == null || mView == null) {
            NTLog.e(TAG, "mActivity or mView is null object");
            return;
        }
        if (CommonUtils.mUserInfo == null || CommonUtils.mDeviceInfo == null) {
            mView.jumpLogin();
            return;
        }
        isLoading = true;

        mExecutor.execute(() -> {
            try {
                CommonUtils.updateContacts(mActivity.getApplicationContext(), new CommonUtils.CommonUtilsCallBack() {
                    @Override
                    public void onLogin(String message) {
                        isLoading = false;
                        if (mView != null) {
                            mView.showToast(message, Toast.LENGTH_LONG);
                            mView.jumpLogin();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        isLoading = false;
                        if (mView != null) {
                            // The callback's message is not shown; a fixed parse-error hint is
                            // used instead, and refresh(false) signals the failed update.
                            mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);

                            mView.refresh(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        isLoading = false;
                        if (mView != null) {
                            mView.refresh(true);
                        }
                    }
                });
            } catch (Exception e) {
                NTLog.e(TAG, e.getMessage(), e);
                isLoading = false;
                if (mView != null) {
                    mView.showToast(mActivity.getString(R.string.data_parse_error_hint), Toast.LENGTH_LONG);
                    mView.refresh(false);
                }
            }
        });

    }

}
