package com.solvodor.portal.view.ui.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The my tab as MainActivity shows it (MyFragment in a screen of its own), while MainActivity isn't
 * in this build.
 */
public class MyTabScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MyFragment()).commitNow();
    }
}
