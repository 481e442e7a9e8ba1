/*
 * Shows a single switch bound to the "fingerprint_switch" preference, with no fingerprint check,
 * and writes each toggle as soon as it happens.
 */
package com.solvodor.portal.view.ui.my.safety;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

public class SetFingerprintActivity extends SimpleActivity {
    private SwitchButton mSwitchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_fingerprint);
        initToolbar();//加载toolbar
        mSwitchButton = findViewById(R.id.sb_fingerprint);
        // Loaded with the no-event setter before the listener is attached, so opening the screen
        // writes nothing.
        mSwitchButton.setCheckedNoEvent(mSharedPreferences.getBoolean("fingerprint_switch", false));
        mSwitchButton.setOnCheckedChangeListener((view, isChecked) -> {
            SharedPreferences.Editor mSPEditor = mSharedPreferences.edit();
            mSPEditor.putBoolean("fingerprint_switch", isChecked);
            // commit writes synchronously, so the new value is stored before the listener returns.
            mSPEditor.commit();
        });
    }

    /**
     * 初始化 toolbar
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.tb_toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(R.string.fingerprint_setting);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
