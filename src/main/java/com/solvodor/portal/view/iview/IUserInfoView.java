/*
 * User info callback after a photo upload, giving the UserInfo model and a message.
 */
package com.solvodor.portal.view.iview;

import com.solvodor.common.models.UserInfo;

public interface IUserInfoView extends IBaseView {


    void onUploadPhotoResult(UserInfo userInfo, String msg);
}
