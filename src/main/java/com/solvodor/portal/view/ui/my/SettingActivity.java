/*
 * Settings screen. Three switches each save a boolean preference, defaulting to false, as soon as
 * they change. One row opens AmendPwdActivity. The clear-cache row asks for confirmation and then
 * calls SettingPresenter.cheanCache(). The presenter reports back through onCacheResult, which
 * sets PortalApplication.justCleanCache and shows a toast.
 */
package com.solvodor.portal.view.ui.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.solvodor.portal.PortalApplication;
import com.solvodor.portal.R;
import com.solvodor.portal.presenter.SettingPresenter;
import com.solvodor.portal.view.base.BaseActivity;
import com.solvodor.portal.view.iview.ISettingView;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity<ISettingView, SettingPresenter> implements ISettingView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initToolbar assigns the inherited toolbar field before the rest of the views are wired.
        initToolbar();
        initView();
    }

    private void initView() {
        SwitchButton sbuttonSound =  findView(R.id.sb_message_sound);
        SwitchButton sbuttonShock =  findView(R.id.sb_message_shake);
        SwitchButton sbuttonZip =  findView(R.id.sb_download_notice);

        RelativeLayout rlClean =  findViewById(R.id.rl_clean_cache);

        RelativeLayout rlAmendPwd =  findView(R.id.rl_amend_pwd);
        rlAmendPwd.setOnClickListener(view -> startActivity(new Intent(SettingActivity.this, AmendPwdActivity.class)));
        //初始化消息声音
        boolean isOpenMessageSound = mSharedPreferences.getBoolean("message_sound", false);
        // setCheckedNoEvent restores the saved state without firing a listener, and the listener
        // is attached only afterwards, so setting up the switch does not write the value back.
        sbuttonSound.setCheckedNoEvent(isOpenMessageSound);
        // Each toggle saves its own key at once. apply() writes asynchronously.
        sbuttonSound.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferences.Editor et = mSharedPreferences.edit();
            et.putBoolean("message_sound", isChecked);
            et.apply();
        });

        //初始化消息震动
        boolean isOpenMessageShaker = mSharedPreferences.getBoolean("message_shake", false);
        // Same pattern for vibration: restore from the "message_shake" key first, then save every
        // change.
        sbuttonShock.setCheckedNoEvent(isOpenMessageShaker);
        sbuttonShock.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferences.Editor et = mSharedPreferences.edit();
            et.putBoolean("message_shake", isChecked);
            et.apply();
        });

        //初始化流量监测
        boolean isOpenZipDown= mSharedPreferences.getBoolean("download_notice", false);
        // Same pattern for the "download_notice" key.
        sbuttonZip.setCheckedNoEvent(isOpenZipDown);
        sbuttonZip.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferences.Editor et = mSharedPreferences.edit();
            et.putBoolean("download_notice", isChecked);
            et.apply();
        });

        //清除缓存
        rlClean.setOnClickListener(view -> {
            AlertDialog.Builder  builder=new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle("清除缓存");
            builder.setMessage("是否要清除缓存？");
            // The confirm button calls the presenter. The outcome comes back through
            // onCacheResult.
            builder.setPositiveButton("确定", (dialog, which) -> mPresenter.cheanCache());
            // A null listener makes the cancel button just dismiss the dialog.
            builder.setNegativeButton("取消", null);
            builder.show();
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView title =  toolbar.findViewById(R.id.tv_title);
        title.setText(R.string.settings);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(view -> SettingActivity.this.finish());
    }

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    /**
     * The result callback needs no action on this screen.
     */
    @Override
    public void result(boolean result) {

    }

    @Override
    public void onCacheResult(boolean result) {
        // The flag and the toast are applied whatever the result argument says.
        PortalApplication.justCleanCache = true;
        showToast("清理缓存完成！",Toast.LENGTH_LONG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
