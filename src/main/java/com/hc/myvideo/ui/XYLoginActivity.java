/*
 * A one-field form that passes the typed number on to the meeting screen.
 */
package com.hc.myvideo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.hc.myvideo.R;

/**
 * 进入视频会议: the entry a light app opens (NTUiPlugin's xyMeeting, with no extras and no result).
 * The user types the meeting number; joining opens the meeting screen with it.
 */
public class XYLoginActivity extends AppCompatActivity {
    /**
     * The extra key that MeetingPersenter reads the number back from.
     */
    public static final String EXTRA_MEETING_NUMBER = "meetingNumber";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_login);
        EditText etNumber = findViewById(R.id.et_meeting_number);
        findViewById(R.id.btn_join).setOnClickListener(v -> {
            Intent intent = new Intent(this, MeetingActivity3_dial3a.class);
            // The text is trimmed but not checked, so an empty field still opens the meeting
            // screen, with an empty number.
            intent.putExtra(EXTRA_MEETING_NUMBER, etNumber.getText().toString().trim());
            startActivity(intent);
            // Finishing here takes the form off the back stack, so back from the meeting screen
            // does not return to it.
            finish();
        });
    }
}
