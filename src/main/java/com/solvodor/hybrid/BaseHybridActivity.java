/*
 * Hosts a Cordova web view that shows a locally unpacked HTML5 light app, chosen by the
 * "lightAppId" intent extra. Once the web view exists, initContent checks the network and gets or
 * creates a ResourceUpdateManager kept in ResourceDownloadManager under that id, which checks for
 * a newer package. The callback either downloads it or goes straight to jump, which finds the
 * app's first page under the private "html5/unzip" folder. loadPage then opens that page, or one
 * named by the "message" extra, and installs a listener that logs each HTTP plugin request and
 * response as a UserAction. showView switches between the loading, content and error views, and
 * tapping the error hint runs initContent again.
 */
package com.solvodor.hybrid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.loadingview.LVLineWithText;
import com.solvodor.common.customview.loadingview.LoadingIndicatorView;
import com.solvodor.common.database.DBLogManager;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.models.UserAction;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.element.http.plugin.HttpListener;
import com.solvodor.element.http.plugin.NTHttpPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.update.ResourceDownloadManager;
import org.apache.cordova.update.ResourceUpdateCallback;
import org.apache.cordova.update.ResourceUpdateManager;
import org.apache.cordova.update.entity.UpdateInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseHybridActivity extends CordovaActivity
{
    private static final String TAG = "BaseHybridActivity";
    protected String lightAppId;
    /**
     * Page name from the "message" extra; loadPage uses it once and then clears it to "", so later
     * loads open the first page.
     */
    private String message;
    /**
     * The same object is stored in ResourceDownloadManager under lightAppId, so a later activity
     * for the same app can reattach to it; jump shows the error view when it is null.
     */
    private ResourceUpdateManager resourceUpdateManager;
    private FrameLayout mFlHybridContent;
    private LoadingIndicatorView mLivLoading;
    private LVLineWithText mLwtProgress;
    private TextView mTvErrorHint;
    private View mStatusBar;
    private View mSystemBar;
    private FrameLayout mFlWebViewLayout;
    /**
     * Set by onHttpRequest and read by onHttpResponse; there is one pair of fields, so a response
     * is logged against the most recent request.
     */
    private long timeRequest;
    private String urlRequest;
    /**
     * The handlers below post all view work through runOnUiThread. On failure, on download
     * completion and when no update exists, they remove the manager from ResourceDownloadManager,
     * so the next initContent creates and checks a new one.
     */
    private ResourceUpdateCallback resourceUpdateCallback = new ResourceUpdateCallback()
    {
        @Override
        public void onMessage(final String message)
        {
        }

        @Override
        public void onFailure(final String errorMsg)
        {
            // After this, tapping the error hint runs initContent, which finds no registered
            // manager and starts a fresh check.
            ResourceDownloadManager.getInstance().removeResourceUpdateManager(lightAppId);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showView(3);
                    Toast.makeText(BaseHybridActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onDownloadProgress(long count, final long done, int scale, int ratio, int totalRatio)
        {
            // This runs on the download thread, so showView and the progress value are posted to
            // the UI thread.
            // Percentage of bytes done, e.g. done 512 of count 2048 gives 25; a count of 0 yields
            // a float infinity or NaN cast to int.
            final int progress = (int) ((float) done / count * 100);
            NTLog.i(TAG, "Download ZIP progress:" + progress);
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showView(1);
                    mLwtProgress.setValue(progress);
                }
            });
        }

        @Override
        public void onDownloadComplete(int count)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ResourceDownloadManager.getInstance().removeResourceUpdateManager(lightAppId);
                    // The engine cache is cleared so pages replaced by the download are read from
                    // disk again before jump loads them.
                    appView.getEngine().clearCache();
                    jump();
                }
            });
        }

        @Override
        public void onCheckComplete(final UpdateInfo info)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // With an update, the manager stays registered while it downloads; without
                    // one, it is unregistered and the copy already on disk is opened.
                    if (info.isHasUpdate())
                    {
                        showView(1);
                        resourceUpdateManager.download(info);
                    }
                    else
                    {
                        ResourceDownloadManager.getInstance().removeResourceUpdateManager(lightAppId);
                        jump();
                    }
                }
            });

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Window window = getWindow();
        // These flags let content draw under a transparent status bar; on versions below M,
        // onResume sizes a placeholder view to keep content below it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        lightAppId = getIntent().getStringExtra("lightAppId");
        // With no app id there is nothing to load, so the activity closes before its content is
        // set up.
        if (TextUtils.isEmpty(lightAppId))
        {
            // super.onCreate is still called before finish, because Android requires every
            // activity to call it.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hybrid);
        mFlHybridContent = findViewById(R.id.fl_hybrid_content);
        mFlWebViewLayout = findViewById(R.id.fl_web_view);
        mLivLoading = findViewById(R.id.liv_loading);
        mLwtProgress = findViewById(R.id.lwt_progress);
        mTvErrorHint = findViewById(R.id.tv_error_hint);
        mTvErrorHint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                initContent();
            }
        });
        // The loading view stays up until initComplete attaches the web view and starts the update
        // check.
        showView(0);
    }

    /**
     * Adds appView's view to the web view container before initContent, since the callbacks and
     * loadPage need appView to be ready.
     */
    @Override
    protected void initComplete()
    {
        mFlWebViewLayout.addView(appView.getView());
        initContent();
    }

    /**
     * If a manager is already registered for this app, for example one still downloading for an
     * earlier activity, only its callback is switched to this activity and no new check starts.
     * Otherwise a new manager is created, registered and asked to check. Either way the loading
     * view stays until a callback arrives.
     */
    private void initContent()
    {
        // -1: no network connection
        if (NetworkUtils.getNetWorkState(this) == -1)
        {
            Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_LONG).show();
            showView(3);
            return;
        }
        message = getIntent().getStringExtra("message");
        resourceUpdateManager = ResourceDownloadManager.getInstance().getResourceUpdateManager(lightAppId);
        if (resourceUpdateManager == null)
        {
            resourceUpdateManager = new ResourceUpdateManager();
            ResourceDownloadManager.getInstance().addResourceUpdateManager(lightAppId, resourceUpdateManager);
            resourceUpdateManager.check(this, lightAppId, resourceUpdateCallback);
        }
        else
        {
            resourceUpdateManager.setCallback(resourceUpdateCallback);
        }
        showView(0);
    }

    // 0: loading, 1: progress, 2: content, 3: error hint
    private void showView(int state)
    {
        switch (state)
        {
            case 0:
                mFlWebViewLayout.setVisibility(View.GONE);
                mLivLoading.setVisibility(View.VISIBLE);
                mLwtProgress.setVisibility(View.GONE);
                mTvErrorHint.setVisibility(View.GONE);
                mLivLoading.show();
                break;
            case 1:
                mFlWebViewLayout.setVisibility(View.GONE);
                mLivLoading.setVisibility(View.VISIBLE);
                mLwtProgress.setVisibility(View.GONE);
                mTvErrorHint.setVisibility(View.GONE);
                mLivLoading.show();
                break;
            case 2:
                mFlWebViewLayout.setVisibility(View.VISIBLE);
                mLivLoading.setVisibility(View.GONE);
                mLwtProgress.setVisibility(View.GONE);
                mTvErrorHint.setVisibility(View.GONE);
                mLivLoading.hide();
                break;
            case 3:
                mFlWebViewLayout.setVisibility(View.GONE);
                mLivLoading.setVisibility(View.GONE);
                mLwtProgress.setVisibility(View.GONE);
                mTvErrorHint.setVisibility(View.VISIBLE);
                mLivLoading.hide();
                break;
            default:
                mFlWebViewLayout.setVisibility(View.GONE);
                mLivLoading.setVisibility(View.VISIBLE);
                mLwtProgress.setVisibility(View.GONE);
                mTvErrorHint.setVisibility(View.GONE);
                mLivLoading.show();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Below Android M, the "status_bar" placeholder is sized to the system status bar height.
        // This runs on each resume until the view is found, then mStatusBar is set and it is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            if (mStatusBar == null)
            {
                mStatusBar = findViewById(R.id.status_bar);
                if (mStatusBar != null)
                {
                    mStatusBar.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
                    if (layoutParams != null)
                    {
                        // getIdentifier returns 0 when the dimen is not found; the height is then
                        // left as the layout gave it.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0)
                        {
                            layoutParams.height = getResources().getDimensionPixelSize(resourceId);
                        }
                        mStatusBar.setLayoutParams(layoutParams);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the page is showing, back is passed to the page's goBack() JavaScript function.
        // Otherwise the default back handling runs.
        if (mFlWebViewLayout.getVisibility() == View.VISIBLE)
        {
            appView.loadUrl("javascript:goBack()");
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * setToDefaults sets a font scale of 1, and updateConfiguration applies it to the shared
     * Resources on every call, including the calls made in onResume.
     */
    @Override
    public Resources getResources()
    {
        //把字体大小固定，不随设置改变
        Resources resources = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * Only an intent with a non-empty "message" reloads. The manager already held is reused, and
     * the launchUrl logged is the page shown before.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        String message = intent.getStringExtra("message");
        if (!TextUtils.isEmpty(message))
        {
            this.message = message;
            NTLog.i(TAG, "onNewIntent: " + launchUrl + ", message: " + message + ", " + this);
            jump();
        }
    }

    /**
     * The first page name comes from the "self_start_pager" preference when the light app id
     * equals this package name, and from the manager otherwise. An empty name shows the error
     * view.
     */
    private synchronized void jump()
    {
        if (resourceUpdateManager == null)
        {
            showView(3);
            return;
        }
        SharedPreferences settings = this.getSharedPreferences("common", MODE_PRIVATE);
        String firstPageName;
        if (this.getApplicationContext().getPackageName().equals(lightAppId))
        {
            firstPageName = settings.getString("self_start_pager", "");
        }
        else
        {
            firstPageName = resourceUpdateManager.getFirstPageName(lightAppId);
        }
        if (!TextUtils.isEmpty(firstPageName))
        {
            String unzipDir = getDir("html5", Context.MODE_PRIVATE).toString() + "/unzip";
            String target = unzipDir + "/" + lightAppId;
            // The canonical path check turns away an id such as "../other" that would point
            // outside the unzip folder.
            if (!isWithinDir(unzipDir, target))
            {
                showView(3);
                return;
            }
             // When the app folder is gone, the stored package version is reset
             // ("self_zip_version" emptied for the host package, "0.0" in the database for
             // others). initContent then runs again, getting or creating a manager and checking
             // once more.
             if (!new File(target).exists()) {
                 NTLog.i("prepareLocalLightapp===>", "!new File(target).exists()");
                 resourceUpdateManager = null;
                 if (this.getApplicationContext().getPackageName().equals(lightAppId)) {
                     SharedPreferences.Editor editor = settings.edit();
                     editor.putString("self_zip_version","");
                     editor.apply();
                 } else {
                     DBManager.getInstance().updateZipVersionById(lightAppId,"0.0");
                 }
                 initContent();
                 return;
             }
            launchUrl = "file:///" + target + "/" + firstPageName;
            NTLog.i(TAG, "jump: " + launchUrl + ", message: " + message + ", " + this);
            NTLog.i("prepareLocalLightapp===>", "jump: " + launchUrl);
            loadPage(launchUrl);
        }
        else
        {
            showView(3);
        }
    }

    /**
     * With a message, the last path segment is replaced. For example, .../demo/index.html with
     * message "detail.html" becomes .../demo/detail.html. The new URL is used only if its parsed
     * path stays inside the page's folder; otherwise the first page loads and an error is logged.
     */
    private void loadPage(String url)
    {
        showView(2);
        if (!TextUtils.isEmpty(message))
        {
            String baseUrl = url.substring(0, url.lastIndexOf("/"));
            String pageUrl = baseUrl + "/" + message;
            if (isWithinDir(Uri.parse(baseUrl).getPath(), Uri.parse(pageUrl).getPath()))
            {
                url = pageUrl;
            }
            else
            {
                NTLog.e(TAG, "page outside of light app folder: " + message);
            }
            message = "";
        }
        NTLog.i(TAG, url + ", message: " + message + ", " + this);

        // The plugin registered as "NTHttReq" is cast to NTHttpPlugin, and its listener is
        // replaced on every loadPage.
        NTHttpPlugin plugin = (NTHttpPlugin) appView.getPluginManager().getPlugin("NTHttReq");
        plugin.setHttpListener(new HttpListener()
        {
            // Flow number built for each request and copied into the logged UserAction.
            String fNo;
            @Override
            public void onHttpRequest(String method, JSONObject param)
            {
                NTLog.i("Lightapp==>onHttpRequest:", method);
                NTLog.i("Lightapp==>onHttpRequest:", param.toString());
                timeRequest = System.currentTimeMillis();
                // Math.random() * 9999 + 1 lies in [1, 10000), so the int is 1 to 9999 and "%04d"
                // pads it, e.g. 42 becomes "0042", giving "0042and" followed by the current
                // milliseconds.
                int no = (int) (Math.random() * 9999 + 1);
                fNo = String.format(Locale.getDefault(), "%04d", no) + "and" + System.currentTimeMillis();
                try
                {
                    // Backslashes are removed from the URL before it is stored for the response
                    // log.
                    urlRequest = param.getString("url").replace("\\", "");
                } catch (JSONException e)
                {
                    NTLog.e(TAG, e.getLocalizedMessage());
                }
            }

            @Override
            public void onHttpResponse(String s, JSONObject param)
            {
                NTLog.i("Lightapp==>onHttpResponse:", s);
                NTLog.i("Lightapp==>onHttpResponse:", param.toString());


                //add upLog start
                UserAction userAction = new UserAction();
                long timeResponse=System.currentTimeMillis();

                // The serial is the current milliseconds followed by a four-digit random number
                // from 0001 to 9999.
                userAction.setSerial(System.currentTimeMillis()+String.format("%04d", (int) (Math.random() * 9999 + 1)));
                // The txcode is taken from the request URL; without "txcode=" it is left empty.
                String[] txcodeParts = urlRequest == null ? new String[0] : urlRequest.split("txcode=");
                String txcode = txcodeParts.length > 1 ? txcodeParts[1] : "";
                // For example, "api?txcode=app001&x=1" splits on "txcode=" into "app001&x=1", and
                // the split on "&" keeps "app001".
                if (txcode.split("&").length>1){
                    txcode=txcode.split("&")[0];
                }
                userAction.setTxcode(txcode);
                userAction.setTran_date(System.currentTimeMillis()+"");
                userAction.setStart_time(String.valueOf(timeRequest));
                userAction.setUser_id(CommonUtils.mUserInfo!=null?(CommonUtils.mUserInfo.getAlias()!=null?CommonUtils.mUserInfo.getAlias():""):"");
                userAction.setUse_time(String.valueOf(timeResponse-timeRequest));
                userAction.setEnd_time(String.valueOf(timeResponse));
                userAction.setREQ_FLOW_NO(fNo);
                // The error code is 200 whenever a param object arrives and 4000 otherwise.
                if (param !=null){
                    userAction.setErr_code("200");
                }else {
                    userAction.setErr_code("4000");
                }
                // Successful "app006" responses end here and are not written to the log database.
                if (txcode.equals("app006") && userAction.getErr_code().equals("200")) {
                    return;
                }
                userAction.setErr_msg("");
                userAction.setDevice_id(CommonUtils.mDeviceInfo.getIMEINumber());
                userAction.setDevice_model( android.os.Build.MODEL);
                PackageManager pm= null;
                try {
                    pm = getApplication().getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(getApplication().getPackageName(), 0);
                    userAction.setApp_version(pi.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    NTLog.e(TAG, e.getLocalizedMessage());
                    throw new RuntimeException("这里会异常？ 不存在的");
                }
                userAction.setBundel_id(getApplication().getPackageName());
                userAction.setReq_addr(urlRequest);
                userAction.setNet_state(NetworkUtils.getNetWorkStateStr(getApplication()));
                DBLogManager.getLogDB().addAction(userAction);
                NTLog.i("upLog===>","lightapp:"+userAction.getTxcode());



            }
        });

        appView.loadUrl(url);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The manager can stay registered in ResourceDownloadManager after this activity ends, so
        // its callback is detached here.
        if (resourceUpdateManager != null)
        {
            resourceUpdateManager.setCallback(null);
        }
    }

    /**
     * Snapshots the view and paints the colour of its pixel at (200, 5) onto the first child of
     * its parent, when the parent is a LinearLayout with exactly two children.
     */
    private void setSystemBar(View view)
    {
        View titleBar = null;
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout)
        {
            LinearLayout layout = (LinearLayout) parent;
            if (layout.getChildCount() == 2)
            {
                titleBar = layout.getChildAt(0);
            }
        }
        Bitmap bitmap = getBitmapFromView(view);
        if (bitmap != null)
        {
            int color = bitmap.getPixel(200, 5);
            NTLog.i(TAG, "【颜色值】 #" + Integer.toHexString(color).toUpperCase());
            titleBar.setBackgroundColor(color);
            bitmap.recycle();
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links, and a path counts only if
     * it lies strictly below the base. For example, base /a/unzip with /a/unzip/../x resolves to
     * /a/x and fails. The appended separator also rejects /a/unzipx and the base itself. Null
     * input or an IOException gives false.
     */
    private static boolean isWithinDir(String baseDir, String path)
    {
        if (baseDir == null || path == null)
        {
            return false;
        }
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Draws the view into an RGB_565 bitmap of its current size, with its background or plain
     * white painted first. A zero width or height makes createBitmap throw
     * IllegalArgumentException, and the caller must recycle the returned bitmap.
     */
    public static Bitmap getBitmapFromView(View view)
    {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
