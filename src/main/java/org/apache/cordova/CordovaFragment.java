/*
 * Startup runs in two legs. The background FragmentInitThread reads the configuration, and init
 * treats a null cordovaInterface as a sign that this read has not happened yet. Its UI task then
 * calls init, which builds appView once. Until then appView is null, so the lifecycle overrides
 * skip the web view, and getWebView and setWebClient must wait for initComplete. Plug-ins reach
 * the fragment through onMessage, and a subclass overrides the title setters and getRuntimeVar.
 */
package org.apache.cordova;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvodor.miniprog.web.WebClientListener;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hosts a Cordova web view in a support Fragment, as CordovaActivity does in an Activity.
 * onCreateView reads its Cordova configuration (getConfigXml) on a FragmentInitThread and builds
 * the web view afterwards on the UI thread, then calls initComplete; a subclass that needs the web
 * view at once calls init itself. The subclass places appView's view in its own layout. T is what
 * getRuntimeVar hands the plug-ins (the running mini-program in the SDK's container).
 */
public class CordovaFragment<T> extends Fragment {
    protected CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    protected ConfigXmlParser parser;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected String launchUrl;
    protected boolean keepRunning = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // start() keeps the configuration read off the UI thread; returning null gives the
        // fragment no view of its own.
        new FragmentInitThread(this, savedInstanceState).start();
        return null;
    }

    /**
     * Builds the web view with the plug-ins of its configuration. Called before the configuration
     * is read, it reads it first, on this thread (FragmentInitThread's work, whose UI task comes
     * back here).
     */
    protected void init() {
        // run() does the read synchronously, and its UI task re-enters init, which then passes
        // this check and builds the view; this outer call simply returns.
        if (cordovaInterface == null) {
            new FragmentInitThread(this, null).run();
            return;
        }
        // Makes init idempotent: the UI task started by onCreateView and a subclass's own init
        // call may both arrive, and only the first one builds the web view.
        if (appView != null) {
            return;
        }
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), preferences));
        appView.getView().setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Skips the plug-in setup if the web view reports that it is already done.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Called after appView.init, so the plug-in manager it receives comes from the initialized
        // web view.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Read here, before initComplete, so that onResume and onPause use it; it defaults to true
        // when the preference is absent.
        keepRunning = preferences.getBoolean("KeepRunning", true);
        initComplete();
    }

    /** The Cordova configuration to read: the app's res/xml/config.xml, unless a host names its own. */
    protected int getConfigXml() {
        // getIdentifier returns 0 when the app has no res/xml/config.xml; the fragment must be
        // attached, since getActivity() is used twice.
        return getActivity().getResources().getIdentifier("config", "xml", getActivity().getPackageName());
    }

    /** Called once the web view exists. */
    protected void initComplete() {
    }

    public View getWebView() {
        // appView is null until init has run, so call this only after initComplete.
        return appView.getView();
    }

    /** Hands the web view's page events (of the system engine) to the listener. */
    public void setWebClient(final WebClientListener listener) {
        // The casts require the system web view engine. Setting both clients replaces the engine's
        // own, so each override calls super before the listener to keep Cordova's handling.
        SystemWebViewEngine engine = (SystemWebViewEngine) appView.getEngine();
        SystemWebView webView = (SystemWebView) engine.getView();
        webView.setWebViewClient(new SystemWebViewClient(engine) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                listener.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                listener.onReceivedError(errorCode, description, failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                listener.onLoadResource(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener is told of the attempt but cannot change the outcome, which stays
                // super's decision.
                listener.onNavigationAttempt(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new SystemWebChromeClient(engine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                listener.onReceivedTitle(title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                listener.onReceivedIcon(icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                super.onReceivedTouchIconUrl(view, url, precomposed);
                listener.onReceivedTouchIconUrl(url, precomposed);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                listener.onProgressChanged(newProgress);
            }
        });
    }

    /**
     * Messages of the plug-ins and the web view (see CordovaActivity.onMessage); a plug-in asks
     * for the running item with cordova.onMessage("getRuntimeVar", null).
     */
    public Object onMessage(String id, Object data) {
        // Only getRuntimeVar yields a value; every other id, handled or not, returns null.
        if ("getRuntimeVar".equals(id)) {
            return getRuntimeVar();
        } else if ("onReceivedError".equals(id)) {
            // data must be a JSONObject with description and url; a missing key prints a stack
            // trace, and onLoadUrlError is still called.
            JSONObject d = (JSONObject) data;
            try {
                LOG.e("CordovaFragment", d.getString("description") + " (" + d.getString("url") + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onLoadUrlError();
        } else if ("exit".equals(id) && getActivity() != null) {
            getActivity().finish();
        }
        return null;
    }

    /** Called when the page could not be loaded. */
    public void onLoadUrlError() {
    }

    /** The running item the plug-ins work for. */
    public T getRuntimeVar() {
        // Returns null here; a subclass returns its T.
        return null;
    }

    // The page's title bar, driven by the plug-ins; a fragment with a title bar overrides these.
    public void setTitle(String title) {
    }

    public void setTitleBarColor(String color) {
    }

    public void setTitleTextColor(String color) {
    }

    public void setTitleBar(boolean visible) {
    }

    public void setBackButton(boolean visible) {
    }

    public void setBackUrl(String url) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle call reaches the web view only once it exists; events that arrive before
        // init are dropped, not replayed.
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            // Also passes true while a plug-in waits for an activity result, so the page keeps
            // running even with KeepRunning false.
            appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded whenever the interface exists, which can be before appView is built.
        if (cordovaInterface != null) {
            cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (cordovaInterface != null) {
                cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (cordovaInterface != null) {
            // Cordova's state is added before super stores the fragment's own.
            cordovaInterface.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
