/*
 * Runs a camera capture screen on the legacy Camera API. It opens the front or back camera chosen
 * by the "flag" extra, sizes and starts the preview on a SurfaceView, and hands each button or tap
 * to a separate listener class in this package. Those listeners read and write mCamera, mFlag,
 * currentFalshMode, isFocus and mBitmap directly, so this activity holds all capture state. The
 * camera is opened in onResume, and preview starts once both the camera and the surface exist. The
 * camera is released in onStop or when the surface is destroyed, and it is opened again on the
 * next onResume.
 */
package com.solvodor.element.camera;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvodor.hybrid.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {

    Button mCaptureBtn;
    RelativeLayout mRlChangeCamera;
    ImageView mImgCameraFlash;
    ImageView mImgChangeCamera;
    SurfaceView mPreview;
    SurfaceHolder mHolder;
    Camera mCamera;
    Bitmap mBitmap;
    ImageView mImgPreview;
    LinearLayout mLl;
    /**
     * Flash mode string applied to the back camera when a capture starts; FlashToggleListener
     * cycles it through auto, on and off.
     */
    String currentFalshMode = "auto";
    /**
     * Guards against overlapping focus work: tap-to-focus only starts while this is true. It is
     * cleared while a focus or capture is under way, and the callbacks set it again.
     */
    boolean isFocus = true;
    //0为后置，1为前置
    String mFlag;
    /**
     * Destination for the saved JPEG; SaveClickListener uses its encoded path as a file path.
     */
    Uri uri;
    /**
     * One shared callback, so the direct front-camera capture and the back camera's
     * autofocus-then-capture path both end in the same processing.
     */
    Camera.PictureCallback mPictureCallback = new PictureTakenCallback(this);
    private Button mOkBtn;
    private Button mCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        mFlag = getIntent().getStringExtra("flag");
        // getExtras() must be non-null here, so the "uri" extra is required to start this
        // activity.
        uri = (Uri) getIntent().getExtras().get("uri");
        initView();
        mHolder = mPreview.getHolder();
        // Registering the callback lets surfaceCreated start the preview once the surface exists,
        // because onResume can run before the surface is ready.
        mHolder.addCallback(this);
    }


    private void initView() {
        mPreview = findViewById(R.id.sfv_camera);
        mPreview.setOnClickListener(new FocusClickListener(this));
        mImgPreview = findViewById(R.id.iv_preview);
        mImgPreview.setVisibility(View.GONE);
        mCaptureBtn = findViewById(R.id.btn_capture);
        mCaptureBtn.setVisibility(View.VISIBLE);
        mCaptureBtn.setOnClickListener(new CaptureClickListener(this));
        mLl = findViewById(R.id.ll);
        mLl.setVisibility(View.GONE);
        mOkBtn = findViewById(R.id.btn_ok);
        mOkBtn.setOnClickListener(new SaveClickListener(this));
        mCancelBtn = findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new RetakeClickListener(this));

        mRlChangeCamera = findViewById(R.id.rl_change_camera);
        mImgCameraFlash = findViewById(R.id.img_camera_flash);
        mImgCameraFlash.setOnClickListener(new FlashToggleListener(this));

        mImgChangeCamera = findViewById(R.id.img_change_camera);
        mImgChangeCamera.setOnClickListener(new SwitchCameraClickListener(this));

    }

    /**
     * Opens camera id 1 when flag is "1" and id 0 otherwise, stores it in mCamera and returns it.
     * If opening fails, it shows a toast and finishes the activity, so callers check the result
     * for null before starting preview.
     */
    final Camera getCamera(String flag) {
        try {
            if ("1".equals(flag)) {
                mCamera = Camera.open(1);  //前置摄像头
            } else {
                mCamera = Camera.open(0);    //后置摄象头
            }

        } catch (Exception e) {
            Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
            finish();
            e.printStackTrace();
        }
        if (mCamera == null) {
            Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_LONG).show();
            finish();
        }
        return mCamera;
    }

    /**
     * Configures and starts preview on the given camera. It picks a picture size, a preview size
     * and a view size from the display, sets JPEG output and auto focus when supported, then calls
     * startPreview. Any exception shows a toast and finishes the activity.
     */
    final void setStartPreview(Camera camera, SurfaceHolder holder) {
            try {
            // The flash button is shown only for the back camera.
            if ("0".equals(mFlag)) {
                mImgCameraFlash.setVisibility(View.VISIBLE);
            } else {
                mImgCameraFlash.setVisibility(View.GONE);
            }
                camera.setPreviewDisplay(holder);
                // Display orientation is 0 in landscape and 90 in portrait; other configurations
                // leave it unchanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    camera.setDisplayOrientation(0);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                }
            Camera.Parameters parameters = mCamera.getParameters();
            Display display = getWindowManager().getDefaultDisplay();
                // The target width is the display width and the target ratio is width over height.
                // For example, a 1080x1920 portrait display gives 1080 and 0.5625.
                Camera.Size selectPictureSize = CameraParamUtil.getInstance().selectPictureSize(parameters.getSupportedPictureSizes(), display.getWidth(),(float) display.getWidth()/ display.getHeight());


                List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
                int minWidth = display.getWidth();
                float minRadio = (float) display.getWidth()/ display.getHeight();
                Camera.Size size = null;
                // Sorting with the shared comparator means the loop below keeps the first matching
                // size in that order.
                Collections.sort(sizeList, CameraParamUtil.getInstance().sizeComparator);

            int matchWidth = minWidth;
                boolean selectedFinished = false;
                int wIndex = 0;
                // Takes the first preview size that is at least as wide as the display and matches
                // its ratio. If none matches, it falls back to the size with the closest ratio.
                for (Iterator<Camera.Size> itos = sizeList.iterator(); itos.hasNext(); ) {
                    Camera.Size s = itos.next();
                    if (s.width >= matchWidth && CameraParamUtil.isRatioMatch(s,minRadio)) {
                        size = s;
                        selectedFinished = true;
                        Log.i("CameraParamUtil", "MakeSure Preview :w = " + size.width + " h = " + size.height);
                        break;
                    }
                    wIndex++;
                }
                if (!selectedFinished) {
                    size = CameraParamUtil.findClosestRatioSize(sizeList, minRadio);
                } else {
                    size = sizeList.get(wIndex);
                }

                parameters.setPictureSize(selectPictureSize.width, selectPictureSize.height);
            System.out.println("--->> pictureSize:"+selectPictureSize.width+", "+selectPictureSize.height);
                parameters.setPreviewSize(size.width, size.height);
            System.out.println("--->> previewSize:"+size.width+", "+size.height);
                ViewGroup.LayoutParams params = mPreview.getLayoutParams();
                Configuration configuration = getResources().getConfiguration();
                // the preview view is sized from the picture size's aspect ratio
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape: the width fills the display and the height follows the picture ratio.
                // If that height is taller than the display, the height is clamped and the width
                // is multiplied by the overflow factor. Example: a 1920x1080 display and a
                // 4000x3000 picture give a height of 1440, so the factor 1.333 yields a 2560x1080
                // view.
                params.width = display.getWidth();
                    float radio = (float)params.width/selectPictureSize.width;
                    params.height = (int)(selectPictureSize.height*radio);
                    if(params.height > display.getHeight()){
                        float radio1 = (float)params.height/display.getHeight();
                        params.width = (int)(params.width*radio1);
                        params.height = display.getHeight();
                    }
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait uses the picture height for the width, matching the 90-degree display
                // orientation. Example: a 1080x1920 display and a 4000x3000 picture give 1080/3000
                // = 0.36 and a height of 4000*0.36 = 1440, which fits, so the view is 1080x1440.
                params.width = display.getWidth();//则生成宽度为屏幕的view
                    float radio = (float)params.width/selectPictureSize.height;
                    params.height = (int)(selectPictureSize.width*radio);
                    if(params.height > display.getHeight()){
                        float radio1 = (float)params.height/display.getHeight();
                        params.width = (int)(params.width*radio1);
                        params.height = display.getHeight();
                    }
                }
            System.out.println("--->> mPreview:"+params.width+", "+params.height);
                mPreview.setLayoutParams(params);
                parameters.setPictureFormat(ImageFormat.JPEG);

                List< String > focusModes = parameters.getSupportedFocusModes();
                // Auto focus is set only when the camera lists it; otherwise the camera's default
                // focus mode stays.
                if (focusModes != null && focusModes.size() > 0) {
                    for (String s : focusModes) {
                        if ("auto".equals(s)) {
                            parameters.setFocusMode("auto");
                            break;
                    }
                }
                }

                // The edited parameters take effect only once they are set back on the camera,
                // which must happen before startPreview.
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (Exception e) {
                Toast.makeText(this, "相机发生错误", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
            }

    }

    /**
     * Clears the preview callback, stops preview, releases the camera and nulls mCamera, so
     * onResume and the switch listener know to open a new one. It does nothing when no camera is
     * held.
     */
    final void releaseCamera() {
        if (mCamera!=null){
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens a camera only when none is held, so resuming with a camera already open does not
        // reopen it.
        if (mCamera == null) {
            mCamera = getCamera(mFlag);
            if (mCamera != null && mHolder != null) {
                setStartPreview(mCamera, mHolder);
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here frees the camera while this screen is hidden; onResume opens it again.
        releaseCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts preview once the surface exists, using the camera opened in onResume.
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface changes that arrive before a camera exists are ignored. Otherwise preview is
        // stopped and fully reconfigured for the new surface.
        if (mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        setStartPreview(mCamera, mHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released together with the surface it was drawing to.
        releaseCamera();
    }


}
