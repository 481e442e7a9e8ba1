/*
 * A Cordova-based screen that shows one web URL from its intent under a custom title bar. onCreate
 * reads the url, lightAppId, name and goHome extras, finishes if the url is empty, and shows the
 * loading state. initComplete attaches the engine's view and calls initContent, which checks the
 * network and then calls loadPage. loadPage adds the stored token and account alias as query
 * parameters, configures the web view, and installs a client that writes cookies only for pages on
 * the launch URL's host. Load errors switch to an error hint whose tap retries. onDestroy clears
 * all cookies and the engine cache.
 */
package com.solvodor.hybrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.customview.loadingview.LoadingIndicatorView;
import com.solvodor.common.log.NTLog;
import com.solvodor.common.network.NetworkUtils;
import com.solvodor.common.utils.CommonUtils;
import com.solvodor.common.utils.Constants;
import com.solvodor.common.utils.sharedpreferences.SharedPreferenceSecure;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.SystemWebViewClient;

public class HybridWebActivity extends CordovaActivity{
	private final static String TAG = HybridWebActivity.class.getSimpleName();

	/**
	 * goHome starts as "-1" but onCreate overwrites it with the intent extra, which is null when
	 * the extra is absent.
	 */
	private String urlTemp, title, lightAppId, goHome = "-1";
	// 标题栏
	private View mTitleBarView, mStatusBar,mBackView,mCloseView;
	private TextView mTvTitle, mTvErrorHint;
	private FrameLayout			mFlWebViewLayout;
	private LoadingIndicatorView	mLivLoading;

	protected void loadConfig() {
        super.loadConfig();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 设置状态栏颜色
		Window window = getWindow();
		// Draws edge to edge under a transparent status bar. The title bar below is made taller by
		// the status bar height so the bar and the title share that area.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hybrid_web);
        AndroidBug5497WorkaroundPlus.assistActivity(this);
		{
			// 状态栏适配
			// 头部标题
			mTitleBarView = findViewById(R.id.rl_title_bar);
			// 重新设置头部标题高度，状态栏高度与头部共用
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBarView.getLayoutParams();
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0 && params != null) {
				// The system status_bar_height dimension is added to the layout height, for
				// example 48px + 24px = 72px. If the dimension is not found, the title bar keeps
				// its layout height.
				params.height = params.height + getResources().getDimensionPixelSize(resourceId);
				mTitleBarView.setLayoutParams(params);
			}
			// 点击回退
			mBackView = findViewById(R.id.img_back);
			mBackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			// 点击关闭
			mCloseView = findViewById(R.id.img_close);
			mCloseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			// 标题显示
			mTvTitle = findViewById(R.id.tv_title);
		}
		launchUrl = null;
		// urlTemp keeps an untouched copy of the extra, because Cordova's launchUrl can change.
		// initContent and isAppHost rely on this copy.
		urlTemp = getIntent().getStringExtra("url");

		launchUrl = getIntent().getStringExtra("url");
		lightAppId = getIntent().getStringExtra("lightAppId");
		title = getIntent().getStringExtra("name");
		goHome = getIntent().getStringExtra("goHome");
		// Returns before the content views are bound, so showView and setTitle never run for an
		// empty URL.
		if (TextUtils.isEmpty(launchUrl)) {
			finish();
			return;
		}
		// 初始化WebView容器
		mFlWebViewLayout = findViewById(R.id.fl_web_view);
		// loading动画
		mLivLoading = findViewById(R.id.liv_loading);
		// 错误提示，点击重新加载
		mTvErrorHint = findViewById(R.id.tv_error_hint);
		mTvErrorHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initContent();
			}
		});
		showView(0);
		setTitle(title);
	}
	
	@Override
	protected org.apache.cordova.CordovaWebView makeWebView() {
		return super.makeWebView();
	}
	

	public void setTitle(String args) {
		this.title = args;
		mTvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
	}

	@Override
	protected void initComplete() {
		NTLog.i("WHY==>", "initComplete()");
		// The engine view must sit in the container before initContent makes that container
		// visible.
		mFlWebViewLayout.addView(appView.getView());
		initContent();
	}

	private void initContent() {
		// A state of -1 is treated as no connection: a toast appears, the error hint is shown, and
		// tapping it calls this method again.
		if(NetworkUtils.getNetWorkState(this)== -1){
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_LONG).show();
			showView(3);
			return;
		}
		// If launchUrl has become the bundled asset start page, the original intent URL is
		// restored before loading.
		if(launchUrl.equals("file:///android_asset/www/index.html"))
			launchUrl = urlTemp;
		loadPage(launchUrl);
	}

	/**
	 * Exactly one of the three views is visible. 1 and 2 show the web view, 3 shows the error
	 * hint, and 0 or any other value shows the loading animation.
	 */
	private void showView(int type) {
		switch (type) {
		case 1:
		case 2:
			mFlWebViewLayout.setVisibility(View.VISIBLE);
			mLivLoading.setVisibility(View.GONE);
			mTvErrorHint.setVisibility(View.GONE);
			mLivLoading.hide();
			break;
		case 3:
			mFlWebViewLayout.setVisibility(View.GONE);
			mLivLoading.setVisibility(View.GONE);
			mTvErrorHint.setVisibility(View.VISIBLE);
			mLivLoading.hide();
			break;
		case 0:
		default:
			mFlWebViewLayout.setVisibility(View.GONE);
			mLivLoading.setVisibility(View.VISIBLE);
			mTvErrorHint.setVisibility(View.GONE);
			mLivLoading.show();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Below API 23 a separate status_bar placeholder is sized to the system status bar
			// height. Once found, it is cached and not resized on later resumes. If it is not
			// found, the lookup repeats on every resume.
			if (mStatusBar == null) {
				mStatusBar = findViewById(R.id.status_bar);
				if (mStatusBar != null) {
					mStatusBar.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
					if (params != null) {
						int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
						if (resourceId > 0) {
							params.height = getResources().getDimensionPixelSize(resourceId);
						}
						mStatusBar.setLayoutParams(params);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Web history is used only while the web view is visible. In the loading or error state,
		// back leaves the activity.
		if (mFlWebViewLayout.getVisibility() == View.VISIBLE && appView.canGoBack()) {
			appView.getEngine().goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Resets the configuration to defaults on every call, so user settings such as the system
		// font scale do not reach this screen's resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	private void loadPage(final String url) {
		NTLog.i("WHY==>", "loadPage(url)->"+url+"\nloadPage(launchUrl)->"+launchUrl);
		// The web view is shown at once; onReceivedError later switches to the error state if
		// loading fails.
		showView(2);
		SharedPreferences sp = getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
		final String alias = (String) SharedPreferenceSecure.get(HybridWebActivity.this, "account_alias", "");
		String url2 = url+(url.contains("?")?"&":"?")+"MFPToken="+sp.getString("MFPToken", "")+"&userAccount="+alias;
		SystemWebView wv = (SystemWebView) appView.getView();
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE makes every load, including a retry, fetch from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setMediaPlaybackRequiresUserGesture(false);
		// A fresh client is installed on every loadPage call, so each retry replaces the previous
		// one.
		wv.setWebViewClient(new SystemWebViewClient((SystemWebViewEngine)appView.getEngine()) {
			
			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);
		        // Cookies are written only for URLs on the launch URL's host. Other pages load
		        // without them.
		        if (!isAppHost(url)) return;
		        CookieSyncManager.createInstance(HybridWebActivity.this);
		        CookieManager cookieManager = CookieManager.getInstance();
		        cookieManager.setAcceptCookie(true);
		        cookieManager.setAcceptThirdPartyCookies(wv, true);
		        SharedPreferences sp = getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
		        String mt = sp.getString("MFPToken", "");
		        // Sets the token and alias cookies for this URL. flush persists them before the
		        // page's own requests continue.
		        cookieManager.setCookie(url, "MFPToken="+mt);
		        cookieManager.setCookie(url, "alias="+CommonUtils.mUserInfo.getAlias());
				CookieManager.getInstance().flush();
		    }
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        // Writes the same cookies again once the page finishes, so values stored meanwhile
		        // are picked up.
		        if (!isAppHost(url)) return;
		        CookieSyncManager.createInstance(HybridWebActivity.this);
		        CookieManager cookieManager = CookieManager.getInstance();
		        cookieManager.setAcceptCookie(true);
		        cookieManager.setAcceptThirdPartyCookies(wv, true);
		        SharedPreferences sp = getSharedPreferences(Constants.SP.SP_FILE_NAME, Context.MODE_PRIVATE);
		        String mt = sp.getString("MFPToken", "");
		        cookieManager.setCookie(url, "MFPToken="+mt);
		        cookieManager.setCookie(url, "alias="+CommonUtils.mUserInfo.getAlias());
				CookieManager.getInstance().flush();
		    }
			
		    @Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any reported load error replaces the web view with the tappable error hint.
				showView(3);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling the handler stops the load instead of proceeding past the certificate
				// error.
				handler.cancel();
			}
		});
		appView.loadUrl(url2);
	}

	private boolean isAppHost(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		// A null URL, or one without a host, never matches. Hosts that differ only in letter case
		// count as equal.
		return host != null && host.equalsIgnoreCase(Uri.parse(urlTemp).getHost());
	}

	@Override
	public Object onMessage(String id, Object data) {
		NTLog.i("onMessage===>",id);
		// When Cordova reports a finished page, the title bar takes the page's document title.
		if ("onPageFinished".equals(id)) {
			setTitle(((WebView)appView.getView()).getTitle());
		}
		
		return super.onMessage(id, data);
	}
	
	@Override
	public void onDestroy() {
		CookieSyncManager.createInstance(this);
        // Clears every cookie in the app's WebView cookie store, not only those for this host.
        // flush then persists the removal.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>(){
			@Override
			public void onReceiveValue(Boolean arg0) {}});
		CookieManager.getInstance().flush();
		
		super.onDestroy();
		
        // The cache is cleared after Cordova's own teardown, and only if appView is still set.
        if (this.appView != null) {
            appView.clearCache();
        }
	}
	
	private void setSystemBar(View view) {
		LinearLayout parent = null;
		View bar = null;
		// The bar to recolor is looked up only when the view's parent is a LinearLayout with
		// exactly two children, and it is the first child.
		if(view.getParent() instanceof LinearLayout && (parent = (LinearLayout) view.getParent()).getChildCount() == 2) {
			bar = parent.getChildAt(0);
		}
		
		Bitmap bm = getBitmapFromView(view);
		if(bm == null) return;
		// Samples one fixed pixel of the view's snapshot as the bar color. The bitmap is recycled
		// once that color is applied.
		int color = bm.getPixel(200, 5);
		NTLog.i(TAG, "【颜色值】 #"+Integer.toHexString(color).toUpperCase());
		bar.setBackgroundColor(color);
		bm.recycle();
	}
	
    
    /**
     * 用view生成一张bitmap图片
     */
    public static Bitmap getBitmapFromView(View view) {
        // RGB_565 has no alpha channel. The view is drawn over its background, or over white when
        // it has none. The caller owns the bitmap, and a view with zero width or height makes
        // createBitmap throw.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        
        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) { bgDrawable.draw(canvas); }
        else { canvas.drawColor(Color.WHITE); }
        view.draw(canvas);

        return returnedBitmap;
    }
}
