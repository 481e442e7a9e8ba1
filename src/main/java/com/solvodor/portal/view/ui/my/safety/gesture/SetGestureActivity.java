/*
 * Settings screen with an on/off switch for gesture login and an entry for changing the gesture.
 * The switch state is kept as "gesture_switch" in mSharedPreferences, while the pattern itself is
 * stored through DBManager under the user's alias. Turning the switch on with no stored gesture
 * opens GestureEditActivity with request code 1221, and turning it off deletes the gesture.
 * onActivityResult for 1221 re-reads the database and makes the switch, the saved flag and the
 * change-gesture group agree with whether a gesture now exists.
 */
package com.solvodor.portal.view.ui.my.safety.gesture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.Group;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.gesture.Gesture;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

public class SetGestureActivity extends SimpleActivity {

    private TextView mTvAmendGesture;
    private SwitchButton mSwitchButton;
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NTLog.i("Gesture=======>", "SetGestureActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gesture);
        initToolbar();
        group = findViewById(R.id.group_amend_gesture);
        mTvAmendGesture = findViewById(R.id.tv_amend_gesture);
        mSwitchButton = findViewById(R.id.sb_gesture);

        // Restored before the listener is attached, so the saved value does not trigger creating
        // or deleting a gesture.
        mSwitchButton.setCheckedNoEvent(mSharedPreferences.getBoolean("gesture_switch", false));
        group.setVisibility(mSwitchButton.isChecked() ? View.VISIBLE : View.GONE);
        mSwitchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (CommonUtils.mUserInfo == null) {
                jumpLogin();
                return;
            }
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // With no stored gesture the flag is not written here; onActivityResult writes it only
            // once a gesture exists, while with a stored one the flag is saved at once.
            if (isChecked) {
                group.setVisibility(View.VISIBLE);
                //去设置手势密码
                if (DBManager.getInstance().findGesture(CommonUtils.mUserInfo.getAlias()) == null)
                    startActivityForResult(new Intent(SetGestureActivity.this, GestureEditActivity.class), 1221);
                else editor.putBoolean("gesture_switch", isChecked);
            } else {
                group.setVisibility(View.GONE);
                // Turning off also deletes the stored gesture, so turning it back on requires
                // drawing a new one.
                editor.putBoolean("gesture_switch", isChecked);
                DBManager.getInstance().deleteGesture(CommonUtils.mUserInfo.getAlias());
            }
            editor.apply();
        });
        // GestureEditActivity itself opens the verify screen first when a gesture is stored.
        mTvAmendGesture.setOnClickListener(v -> {
            //修改手势密码，先验证原密码
            startActivityForResult(new Intent(SetGestureActivity.this, GestureEditActivity.class), 1221);
        });

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.tv_title);
        toolbarTitle.setText(R.string.gesture_pwd_login);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the database decides: if editing was left without saving,
        // the switch is set back off without firing its listener.
        if (1221 == requestCode) {
            Gesture gesture = DBManager.getInstance().findGesture(CommonUtils.mUserInfo.getAlias());
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            if (gesture == null) {
                editor.putBoolean("gesture_switch", false);
                mSwitchButton.setCheckedNoEvent(false);
                group.setVisibility(View.GONE);
            } else {
                group.setVisibility(View.VISIBLE);
                editor.putBoolean("gesture_switch", true);
            }

            // commit writes synchronously, unlike the apply used in the switch listener.
            editor.commit();
        }
    }
}
