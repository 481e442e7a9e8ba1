/*
 * Crop screen for the avatar. It takes an image either as a file path ("path") or as a content Uri
 * ("path_uri") and shows it in a ClipImageView. OK saves the clipped bitmap as a .jpg under the
 * app's external Pictures directory and returns its path in the "path" extra with RESULT_OK.
 * Cancel, or a failed save, finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.solvodor.portal.view.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.solvodor.common.utils.imagecut2.ClipImageView;
import com.solvodor.portal.R;
import com.solvodor.portal.view.ui.spot.utils.FileUtils;

import java.io.File;
import java.util.Objects;

public class UserACutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_acut);

        // The extras must be read before initView, which decides which of them to display.
        url = getIntent().getStringExtra("path");
        uri = getIntent().getParcelableExtra("path_uri");

        initView();
    }

    ClipImageView clip;
    View vCancel,vOk;
    String url;
    Uri uri;
    private void initView() {
        clip = findViewById(R.id.clip);
        // A non-empty path wins over the Uri. If neither is present, only a toast is shown, but
        // the buttons are still wired.
        if (null != url  && !url.isEmpty()){
            clip.setImageURI(Uri.fromFile( new File(url)));
        }else if (null != uri){
            clip.setImageURI(uri);
        }else {
            Toast.makeText(this, "图片加载失败，请重试", Toast.LENGTH_LONG).show();
        }
        vOk = findViewById(R.id.v_ok);
        vCancel = findViewById(R.id.v_cancel);
        vOk.setOnClickListener(this);
        vCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_cancel:
                finish();
                break;
            case R.id.v_ok:
                // requireNonNull throws if the external Pictures directory is unavailable. The
                // file name is built from "avatar" and ".jpg" by FileUtils.rename.
                File file = FileUtils.makePictureClean(clip.clip(),Objects.requireNonNull(getExternalFilesDir(Environment.DIRECTORY_PICTURES)).getPath(), FileUtils.rename("avatar", ".jpg"));
                // When saving returns null, the screen closes without a result.
                if(null != file){
                    Intent data = new Intent();
                    data.putExtra("path", file.getPath());
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
        }

    }
}
