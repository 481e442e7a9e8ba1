/*
 * Shows the image from the "in_uri" extra in a CropView set up for a square crop with a 400x400
 * output, with the confirm and cancel buttons handed to their own listeners.
 */
package com.solvodor.element.camera;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import com.solvodor.common.customview.cropview.CropView;
import com.solvodor.hybrid.R;

public class CropActivity extends Activity {

    CropView mCropView;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    String dirName = "/NT/picture/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        mCropView = findViewById(R.id.cv_crop_img_view);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(new CropConfirmListener(this));
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new CropCancelListener(this));
        // getExtras() must be non-null here, so the "in_uri" extra is required to start this
        // activity.
        Uri inUri = (Uri) getIntent().getExtras().get("in_uri");
        mCropView.of(inUri).asSquare().withOutputSize(400, 400).initialize(this);
    }
}
