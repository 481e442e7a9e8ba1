package com.solvodor.miniprog.hostFramework.interfaces;

import android.app.Activity;
import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTAppListener;

import org.json.JSONObject;

/**
 * 应用类接口，对外提供所需要的应用级别的API。若对功能有一定要求，可实现此接口。
 */
public interface AppInvokable {

    /**
     * 获取主页的标题，即应用名称，例如：XXX服务
     *
     * @return 应用名称
     */
    String getHomePageToolbarTitle();

    /**
     * 将webview 加载完成接收到的 deep_link 传递到 fragment
     */
    String fetchDeepLink();

    /**
     * 是否实现沉浸式状态栏效果，在 Android 4.4及以上版本有效，true 代表实现，false 代表 不实现
     */
    boolean fragmentFitsSystemWindows();


    /**
     * 获取主页左侧（返回）视图，若为[View.GONE]，则主页把导航栏中原左侧（返回）视图移除，并在右侧视图移除后让中间的标题居中显示；若为[View.VISIBLE]，则主页使用父容器默认布局
     *
     * @return 默认[View.VISIBLE]
     */
    int getHomePageToolbarBackViewVisibility();

    /**
     * 获取主页扫码入口图标资源ID，若返回[View.NO_ID],表示使用内置默认图标
     *
     * @return 默认R.drawable.tab_scan
     */
    int getHomePageToolbarScanViewDrawable();

    /**
     * 获取主页搜索入口图标资源ID，若返回[View.NO_ID],表示使用内置默认图标
     *
     * @return 默认R.drawable.tab_search
     */
    int getHomePageToolbarSearchViewDrawable();

    /**
     * 主页导航栏中右侧扫码入口可见性，若为[View.GONE]，则主页把导航栏中的原扫码入口移除，并在左侧返回移除后让中间的标题居中显示；若为[View.VISIBLE]，则主页使用父容器默认布局
     *
     * @return [View.VISIBLE] or [View.GONE]，默认[View.VISIBLE]
     */
    int getHomePageToolbarScanViewVisibility();

    /**
     * 主页添加附近小程序标签是否可见
     *
     * @return 可见性：visible、gone。
     */
    int getHomePageNearbyMiniProgVisibility();

    /**
     * 导航栏中右侧搜索入口可见性，若为[View.GONE]，则主页把导航栏中的原搜索入口移除，并在左侧返回移除后让中间的标题居中显示；若为[View.VISIBLE]，则主页使用父容器默认布局
     *
     * @return [View.VISIBLE] or [View.GONE]，默认[View.VISIBLE]
     */
    int getHomePageToolbarSearchViewVisibility();

    /**
     * 获取全局可拓展导航栏的高度
     */
    int getGlobalToolbarHeight();

    /**
     * 获取全局可拓展导航栏中标题（可拓展）文字相对父容器的位置
     *
     * @return 若返回<[View.NO_ID]，则表示标题居中显示；若>[View.NO_ID]，则表示标题居左显示，默认[View.NO_ID]
     */
    int getGlobalToolbarTitleViewGravity();

    /**
     * 获取全局可拓展导航栏中标题文字样式，若为[View.NO_ID],表示使用内置默认样式
     *
     * @return 默认R.style.GlobalToolbarTitleTextAppearance
     */
    int getGlobalToolbarTitleTextAppearance();

    /**
     * 获取全局可拓展导航栏中返回图标资源ID，若返回[View.NO_ID],表示使用内置默认图标
     *
     * @return 默认R.drawable.ic_arrow_back_black_24dp
     */
    int getGlobalToolbarBackViewDrawable();

    /**
     * 获取是否显示分享菜单
     *
     * @return 可见性：visible、gone
     */
    int getMiniProgShareMenuVisibility();

    /**
     * 获取是否显示“生成二维码”
     *
     * @return 可见性：visible、gone
     */
    int getMiniProgQrMenuVisibility();


    /**
     * 获取是否显示“添加到桌面”
     *
     * @return 可见性：visible、gone
     */
    int getMiniProgDesktopShortcutMenuVisibility();

    /**
     * 登录
     */
    void login(Context context, final NTAppListener listener);

    //判断是否登录
    void isLogin(final NTAppListener listener);

    //获取登录用户信息
    void getAuthUserInfo(Context context, final NTAppListener listener);

    //获取版本号
    void getVersion(Context context, final NTAppListener listener);

    //版本更新
    void updateApp(Context context);

    //退出app
    void exitApp();

    //HTTP请求发起前
    void onHttpRequest(String url, JSONObject encryptHead);

    //HTTP收到响应后
    void onHttpResponse(String url, JSONObject rawData);

    //按类启动 Activity
    void startActivityByClass(Activity activity, JSONObject params, NTAppListener listener);

    //获取服务端系统时间
    void getDaibaServiceSysTime(Context context, final NTAppListener listener);
}
