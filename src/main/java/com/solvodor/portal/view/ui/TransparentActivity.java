/*
 * Acts as an invisible trampoline that starts another app and closes itself straight away. The
 * static helper packs the target package and class into the intent, and onCreate turns them into a
 * launch intent. The package manager's launch intent is tried first, and the explicit
 * package/class component is the fallback. onResume then finishes the activity, and both
 * transitions are suppressed so nothing visible is drawn.
 */
package com.solvodor.portal.view.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;

/**
 * @ComponentName WBGPortal/com.solvodor.portal.view.ui
 */
public class TransparentActivity extends SimpleActivity {


    /**
     * A null or empty class name is stored as "". NEW_TASK lets callers pass a non-Activity
     * context.
     */
    public static void startActivity(Context cxt, String pkg, String className) {
        Intent intent = new Intent(cxt, TransparentActivity.class);
        intent.putExtra("pkg", pkg);
        intent.putExtra("className", TextUtils.isEmpty(className) ? "" : className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(intent);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        // Stays 0 while the package manager's own launch intent is used. It becomes 1 only when
        // the explicit component fallback is built, so the "not installed" toast is shown only for
        // failures after that fallback.
        int canLunch = 0;
        overridePendingTransition(0, 0);
        try {
            Intent intentForPackage = getPackageManager().getLaunchIntentForPackage(getIntent().getStringExtra("pkg"));
            if (intentForPackage == null) {
                intentForPackage = new Intent();
                canLunch = 1;
                ComponentName componentName = new ComponentName(getIntent().getStringExtra("pkg"), getIntent().getStringExtra("className"));
                intentForPackage.setComponent(componentName);

            }

            intentForPackage.addCategory(Intent.CATEGORY_LAUNCHER);
            intentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentForPackage);

        } catch (Exception e) {
            // Launch failures before the fallback is built are swallowed without any message.
            if (canLunch != 0) {
                showToast("应用未安装", Toast.LENGTH_LONG);
            }

        }


    }

    @Override
    public void finish() {
        //去除退出动画
        overridePendingTransition(0, 0);
        super.finish();
    }


    /**
     * Finishing as soon as the activity is visible means it never lingers over the launched app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        finish();

    }
}
