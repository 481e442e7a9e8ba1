package com.solvodor.element.share.plugin;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.hybrid.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page shares a link to WeChat friends, WeChat moments or Weibo, through the share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTSharePluginTest {
    private static final String TOPIC = "{\"img\":\"\",\"title\":\"论坛\",\"content\":\"新帖\",\"url\":\"http://127.0.0.1/forum/topic?id=42\"}";
    private StubServer server;
    private HybridWebActivity page;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
        app = (Application) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    /** The page shares the topic and picks a target on the sheet, which then closes. */
    private void share(int target) throws Exception {
        CordovaWebView webView = HybridTestSupport.webView(page);
        assertTrue(HybridTestSupport.answer(webView, HybridTestSupport.fromBridge(() -> HybridTestSupport.exec(webView, "NTSharePlugin", "share", TOPIC))).ok());
        PopupWindow sheet = shadowOf(app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        View button = sheet.getContentView().findViewById(target);
        button.performClick();
        assertFalse(sheet.isShowing());
    }

    private void installed(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void theLinkGoesToWeChatFriendsMomentsAndWeibo() throws Exception {
        installed(WXAPIFactory.PACKAGE, 553779201);
        share(R.id.iv_wechat_friend);
        Intent friends = shadowOf(app).getNextStartedActivity();
        assertEquals(WXAPIFactory.PACKAGE, friends.getPackage());
        assertEquals(0, friends.getIntExtra("scene", -1));
        assertEquals("论坛", friends.getStringExtra("title"));
        assertEquals("新帖", friends.getStringExtra("description"));
        assertEquals("http://127.0.0.1/forum/topic?id=42", friends.getStringExtra("webpageUrl"));
        share(R.id.iv_wechat_moment);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("scene", -1));

        installed(WeiboShareSDK.PACKAGE, 10351);
        share(R.id.iv_sina_weibo);
        Intent weibo = shadowOf(page).getNextStartedActivity();
        assertEquals(WeiboShareSDK.PACKAGE, weibo.getPackage());
        assertEquals("论坛", weibo.getStringExtra("title"));
        assertEquals("新帖 http://127.0.0.1/forum/topic?id=42", weibo.getStringExtra("text"));
    }

    @Test
    public void whatCantBeSharedIsSaid() throws Exception {
        share(R.id.iv_wechat_friend);
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        share(R.id.iv_sina_weibo);
        assertEquals("没有安装新浪微博", ShadowToast.getTextOfLatestToast());
        installed(WXAPIFactory.PACKAGE, 553779200);
        share(R.id.iv_wechat_moment);
        assertEquals("不支持朋友圈", ShadowToast.getTextOfLatestToast());
        installed(WeiboShareSDK.PACKAGE, 10350);
        share(R.id.iv_sina_weibo);
        assertEquals("不支持多条信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(page).getNextStartedActivity());

        assertTrue(call(page, "NTSharePlugin", "share", "{\"title\":\"论坛\"}").ok());
        assertEquals("分享消息设置错误", ShadowToast.getTextOfLatestToast());
    }
}
