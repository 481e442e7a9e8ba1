/*
 * A single start button opens MainActivity and finishes this screen, so back from the main screen
 * does not return to the guide.
 */
package com.solvodor.portal.view.ui.login;

import android.content.Intent;
import android.os.Bundle;

import com.solvodor.portal.R;
import com.solvodor.portal.view.base.SimpleActivity;
import com.solvodor.portal.view.ui.main.MainActivity;

/**
 * 引导页: shown once, after the first login, before the main screen.
 */
public class GuideActivity extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
