/*
 * Plain screen that inflates the activity_live layout when created and adds no behaviour of its
 * own.
 */
package com.solvodor.plugins.live;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvodor.hybrid.R;

public class LiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
    }
}
