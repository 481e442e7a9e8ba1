/*
 * Shows the about screen by inflating its layout after the shared base activity setup has run.
 */
package com.solvodor.miniprog.ui.activity;

import android.os.Bundle;

import com.solvodor.miniprog.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.minsdk_about_activity);
    }



}
