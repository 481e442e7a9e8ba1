/*
 * The "My" tab: it builds its layout once, fits the toolbar under the status bar, shows the
 * logged-in user's name and opens a screen for each row it was tapped on. The exit row asks for
 * confirmation and then calls MyPresenter.logout(). The presenter answers through onResult with a
 * type code, which decides whether to send another logout request or clear the stored token and go
 * to login. The presenter drives the shared progress dialog through refreshDialog. onResume
 * reloads the avatar each time the fragment comes back to the front.
 */
package com.solvodor.portal.view.ui.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.solvodor.common.core.CommonRequest;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.LightApp;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.GlideCircleTransform;
import com.solvodor.hybrid.HybridActivityJumpUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.MyPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.base.BaseFragment;
import com.solvodor.portal.view.iview.IMyView;
import com.solvodor.portal.view.ui.my.safety.SafetyActivity2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyFragment extends BaseFragment<IMyView,MyPresenter> implements IMyView,View.OnClickListener {

    /**
     * Inflated once and kept for the life of the fragment, so later onCreateView calls return the
     * same hierarchy with its listeners already set.
     */
    private View view;
    private RelativeLayout userInfo,settings,aboutInfo,exit;
    private View iData;
    private Toolbar toolbar;
    private RelativeLayout mRlSafety;
    private TextView username;

    /**
     * Created in onCreateView, and only on the path where a user is logged in; it stays null until
     * then.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public MyPresenter initPresenter() {
        return new MyPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The first call builds and wires the view. Later calls only detach the cached view from
        // its old parent.
        if(this.view == null) {
            this.view = inflater.inflate(R.layout.fragment_my,container,false);
            //沉侵式状态栏
            toolbar = view.findViewById(R.id.tb_toolbar);
            // Posted so it runs after layout, because getMeasuredHeight() is still 0 before the
            // toolbar is measured. For example, a measured height of 168 px and a status bar of 72
            // px give a height of 240 px with 72 px of top padding.
            toolbar.post(() -> {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                if (layoutParams != null) {
                    // Looks up the system status-bar dimension. If it is missing, the id is 0 and
                    // the toolbar is left unchanged.
                    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                    if (resourceId > 0) {
                        toolbar.setPadding(0, getResources().getDimensionPixelSize(resourceId), 0,0);
                        layoutParams.height = toolbar.getMeasuredHeight() + getResources().getDimensionPixelSize(resourceId);
                        toolbar.setLayoutParams(layoutParams);
                    }
                }
            });

            TextView title = view.findViewById(R.id.tv_title);
            title.setText(R.string.title_item_my);

            userInfo = this.view.findViewById(R.id.userinfo_relative);
            settings = this.view.findViewById(R.id.settings_relative);
            aboutInfo = this.view.findViewById(R.id.more_about_relative);
            exit = this.view.findViewById(R.id.exit_relative);

            username = this.view.findViewById(R.id.user_name_TV);
            iData = this.view.findViewById(R.id.idata_relative);
            mRlSafety = this.view.findViewById(R.id.more_account_safety_relative);
            // This listener is set before the login check, so the safety row works even when the
            // method returns early below.
            mRlSafety.setOnClickListener(v -> startActivity(new Intent(getActivity(), SafetyActivity2.class)));
            //用户信息
            if(CommonUtils.mUserInfo == null){
                ((BaseActivity) getActivity()).jumpLogin();
                // Returning here leaves the other rows without listeners and skips creating
                // mDialog.
                return view;
            }
            username.setText(CommonUtils.mUserInfo.getName());

            userInfo.setOnClickListener(this);
            settings.setOnClickListener(this);
            aboutInfo.setOnClickListener(this);
            exit.setOnClickListener(this);
            iData.setOnClickListener(this);
        } else{
            // A cached view that is still attached to its old parent would throw when it is added
            // again, so the parent's children are removed first.
            ViewGroup parent = (ViewGroup)view.getParent();
            if(parent != null)
                parent.removeAllViewsInLayout();
        }

        // Builds a new progress dialog on every onCreateView and replaces the previous one.
        mDialog = CommonUtils.getProgressDialog(mActivity, "加载中...");

        return view;
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared by every case, but only the activity rows give it a target class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.userinfo_relative:
                intent.setClass(getActivity(),UserInfoActivity4.class);
                startActivity(intent);
                break;
            case R.id.idata_relative:
                // Looks up the stored light-app id and opens it with click type 1. A null or empty
                // id does nothing.
                gotoLightapp(CommonUtils.getLight("lightAppIdForData"),1);
                break;
            case R.id.settings_relative:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.more_about_relative:
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.exit_relative:

                AlertDialog.Builder  builder=new AlertDialog.Builder(getActivity(), 5);
                builder.setTitle("提示");
                builder.setMessage("确认要退出登录？");
                // Only the confirm button starts a logout. Its outcome arrives later in onResult.
                builder.setPositiveButton("确定", (dialog, which) -> mPresenter.logout());
                builder.setNegativeButton("取消", (dialog, which) -> {
                    //do nothing
                });
                //点击对话框以外的区域是否让对话框消失
                builder.setCancelable(false);
                builder.show();

                break;
                default:
                    break;
        }
    }

    @Override
    public void refreshDialog(boolean isShow) {
        // Null when the view was built without a logged-in user.
        if (mDialog == null) {
            return;
        }
        // A hidden dialog is simply shown. Otherwise the dialog is dismissed, and then shown again
        // if isShow is true, so a show request on a visible dialog restarts it.
        if (isShow && !mDialog.isShowing()) {
            mDialog.show();
        }else {
            mDialog.dismiss();
            if (isShow) {
                mDialog.show();
            }
        }

    }

    /**
     * Overwrites the stored token in shared preferences, then hands over to the inherited
     * jumpLogin().
     */
    private void out(){
        SharedPreferences.Editor et = mSharedPreferences.edit();
        et.putString("MFPToken", "");
        et.apply();
        jumpLogin();
    }

    @Override
    public void onResult(boolean result, int type) {
        NTLog.i("logout===>", "(" + result + ":" + type + ")");
        // Types 10, any unlisted type, and a failed 20 or 21 all call out(). Type 11 does nothing.
        // A successful 20 calls logout() again and a successful 21 calls logout_mopear_i(), and
        // each of those results comes back through this switch.
        switch (type){
            case 10:
                out();
                break;
            case 11:
                break;
            case 20:
                if (result){
                    mPresenter.logout();
                }else {
                    out();
                }
                break;
            case 21:
                if (result){
                    mPresenter.logout_mopear_i();
                }else {
                    out();
                }
                break;
            default:
                out();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when no user is logged in.
        if (null != CommonUtils.mUserInfo) {
            // The signature is the current time to the second, so each resume that happens a
            // second or more later misses Glide's memory cache. Disk caching is off, so the photo
            // is fetched again.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            Glide.with(this).
                    load(CommonUtils.mUserInfo.getLoginerPhoto()).
                    signature(new StringSignature(df.format(new Date(System.currentTimeMillis())))).
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    transform(new GlideCircleTransform(mActivity)).
                    error(R.drawable.icon_head_portrait).into((ImageView) view.findViewById(R.id.head_portrait_img));
        }
    }

    private void gotoLightapp(String lightapp,int type) {
        // A null or empty id neither launches anything nor records a click.
        if (lightapp == null ||lightapp.isEmpty()){
        }else {
            // Makes sure a database record exists for this id before launching, by inserting one
            // that holds only the id and the zip version "0.02".
            if (DBManager.getInstance().searchLightAppById(lightapp) == null) {

                LightApp lightApp = new LightApp();
                lightApp.setLight_app_id(lightapp);
                lightApp.setZip_version("0.02");
                DBManager.getInstance().insertOrUpdateLightApp(lightApp);
            }
            try {
                // Sets the shared CommonUtils.SearchJumpType field before the hybrid activity
                // starts.
                CommonUtils.SearchJumpType = "1";
                HybridActivityJumpUtils.startActivity(mActivity, lightapp, "");
            } catch (Exception e) {
                NTLog.e("MyFragment",e.getMessage(),e);
                showToast("应用打开失败", Toast.LENGTH_SHORT);
            }
            // The click event is sent whether or not the launch threw.
            CommonRequest.sendClickEvent(mActivity, type, lightapp, null);
        }
    }
}
