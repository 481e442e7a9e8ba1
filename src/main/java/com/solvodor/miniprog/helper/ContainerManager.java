/*
 * Assigns app data to a fixed pool of container Activity classes and keeps that assignment in
 * memory, and in multi-window mode also in preferences as JSON. Setup is lazy: the first public
 * call builds the slot-to-class map (FIRST to FIFTH in multi-window mode, SINGLE otherwise) and
 * the ordered slot-to-bean map, then registers lifecycle callbacks. createIntent picks or reuses a
 * slot and returns an Intent aimed at that slot's class. getAppBean and updateAppBean look slots
 * up by Activity class. When a container Activity is destroyed, its slot is removed from memory
 * and preferences, and once no slot remains all state is torn down so the next call sets it up
 * again.
 */
package com.solvodor.miniprog.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.ContainerBean;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.permission.GlobalConfig;
import com.google.gson.Gson;
import com.solvodor.miniprog.ui.activity.ContainerActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramFifthActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramFirstActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramFourthActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSecondActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramSingleWindowActivity;
import com.solvodor.miniprog.ui.activity.container.ProgramThirdActivity;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 容器关系管理、查询、存取，以及容器Intent创建
 */
public final class ContainerManager {

    /**
     * Slot key to Activity class; filled once per setup and set to null on teardown.
     */
    static Map<String, Class<? extends ContainerActivity>> containerClasses;
    /**
     * Slot key to the app held in it; also serves as the setup flag. Insertion order matters,
     * because createIntent evicts the first key in iteration order.
     */
    static LinkedHashMap<String, ContainerBean> containerBeans;
    static ContainerLifecycleCallbacks lifecycleCallbacks;

    private static boolean isInitialized() {
        return containerBeans != null;
    }

    /**
     * GlobalConfig.multiWindow is read here, so the slot layout keeps whatever mode was active at
     * setup until the next teardown.
     */
    private static void initialize(Application application) {
        Logger.log(application);
        containerClasses = new HashMap<>();
        Logger.log("BaseVariable.multiWindow=" + GlobalConfig.multiWindow);
        if (GlobalConfig.multiWindow) {
            containerClasses.put("FIRST", ProgramFirstActivity.class);
            containerClasses.put("SECOND", ProgramSecondActivity.class);
            containerClasses.put("THIRD", ProgramThirdActivity.class);
            containerClasses.put("FOURTH", ProgramFourthActivity.class);
            containerClasses.put("FIFTH", ProgramFifthActivity.class);
        } else {
            containerClasses.put("SINGLE", ProgramSingleWindowActivity.class);
        }
        containerBeans = new LinkedHashMap<>();
        lifecycleCallbacks = new ContainerLifecycleCallbacks();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Looks in memory first. In single-window mode only memory counts. In multi-window mode a miss
     * falls back to the JSON stored under the slot's preference key, and the decoded bean is put
     * back into memory. A class that belongs to no slot in the current mode gives a null key,
     * which matches nothing in memory.
     */
    public static synchronized AppBean getAppBean(Class<? extends ContainerActivity> clazz) {
        Logger.trace();
        if (!isInitialized()) {
            initialize(AppContext.application);
        }
        String key = findContainerKey(clazz);
        Logger.log(key);
        AppBean ab = null;
        ContainerBean bean = null;
        if (containerBeans.containsKey(key)) {
            Logger.log("从【内存】中读取应用数据");
            bean = containerBeans.get(key);
        }
        if (!GlobalConfig.multiWindow) {
            ab = bean == null ? null : bean.appBean;
            Logger.log("单窗口模式从内存读取应用数据为:" + ab);
            if (ab != null) {
                Logger.log("appName=" + ab.getAppName());
                Logger.log("appId=" + ab.getAppId());
            }
            return ab;
        }
        if (bean == null) {
            Logger.log("查询缓存应用数据");
            String cache = PrefsStore.getInstance(AppContext.application)
                    .getString(BridgeKeys.storageContainersPrefix + key);
            Logger.log(cache);
            // If the stored value is null, Gson returns null and nothing is cached.
            bean = new Gson().fromJson(cache, ContainerBean.class);
            Logger.log("缓存数据为：" + bean);
            if (bean != null) {
                Logger.log("从【缓存】中读取应用数据");
                containerBeans.put(key, bean);
            }
        }
        ab = bean == null ? null : bean.appBean;
        Logger.log("appBean=" + ab);
        if (ab != null) {
            Logger.log("appName=" + ab.getAppName());
            Logger.log("appId=" + ab.getAppId());
        }
        return ab;
    }

    /**
     * Replaces the app only in a slot that is already in memory, then persists it (multi-window
     * only). Returns false when the map is empty or the class has no loaded slot; preferences are
     * not consulted.
     */
    public static synchronized boolean updateAppBean(Class<? extends ContainerActivity> clazz, AppBean appBean) {
        if (!isInitialized()) {
            initialize(AppContext.application);
        }
        if (!containerBeans.isEmpty()) {
            String key = findContainerKey(clazz);
            if (containerBeans.containsKey(key)) {
                containerBeans.get(key).appBean = appBean;
                saveContainerCache(key, containerBeans.get(key));
                return true;
            }
        }
        return false;
    }

    public static Intent createIntent(Context context, AppBean appBean) {
        if (!isInitialized()) {
            initialize(AppContext.application);
        }
        // Single-window mode always overwrites the SINGLE slot, stores nothing in preferences and
        // sets no reload extra.
        if (!GlobalConfig.multiWindow) {
            ContainerBean bean = new ContainerBean();
            bean.appBean = appBean;
            containerBeans.put("SINGLE", bean);
            Intent intent = new Intent();
            intent.setClass(context, getContainerClass("SINGLE"));
            Logger.log("加载到容器" + "SINGLE");
            return intent;
        }
        Intent intent = new Intent();
        // 已经存在某容器内
        if (!containerBeans.isEmpty()) {
            for (Map.Entry<String, ContainerBean> en : containerBeans.entrySet()) {
                String newAppId = appBean.getAppId();
                String oldAppId = en.getValue().appBean.getAppId();
                if (newAppId.equals(oldAppId)) {
                    Logger.log("原有AppId->" + oldAppId + " ...... " + "新AppId->" + newAppId);
                    Logger.log("应用已在运行中");
                    intent.setClass(context, getContainerClass(en.getKey()));
                    boolean startPageChanged = false;
                    boolean firstUrlChanged = false;
                    String entryPage = appBean.getStartPage();
                    String oldStartPage = en.getValue().appBean.getStartPage();
                    Logger.log("原有StartPage->" + oldStartPage + " ...... " + "新StartPage->" + entryPage);
                    // Two empty or null values count as equal. For example, old null and new ""
                    // means no change, while old "a" and new "b" means changed.
                    if ((TextUtils.isEmpty(entryPage) && TextUtils.isEmpty(oldStartPage)) ||
                            (!TextUtils.isEmpty(entryPage) && entryPage.equals(oldStartPage)) ||
                            (!TextUtils.isEmpty(oldStartPage) && oldStartPage.equals(entryPage))) {
                        startPageChanged = false;
                    } else {
                        startPageChanged = true;
                    }
                    // 首页一致时才比较FirstUrl
                    if (!startPageChanged) {
                        String newFirstUrl = appBean.getFirstUrl();
                        String oldFirstUrl = en.getValue().appBean.getFirstUrl();
                        Logger.log("原有FirstUrl->" + oldFirstUrl + " ...... " + "新FirstUrl->" + newFirstUrl);
                        if ((TextUtils.isEmpty(newFirstUrl) && TextUtils.isEmpty(oldFirstUrl)) ||
                                (!TextUtils.isEmpty(newFirstUrl) && newFirstUrl.equals(oldFirstUrl)) ||
                                (!TextUtils.isEmpty(oldFirstUrl) && oldFirstUrl.equals(newFirstUrl))) {
                            firstUrlChanged = false;
                        } else {
                            firstUrlChanged = true;
                        }
                    }
                    // The Intent always targets the slot that already holds the app. On a change,
                    // the new app data is written into that slot first, and the reload extra tells
                    // the receiver whether to reload.
                    if (startPageChanged || firstUrlChanged) {
                        Logger.log("StartPage或FirstUrl不一致，应重新加载应用界面");
                        updateAppBean(getContainerClass(en.getKey()), appBean);
                        intent.putExtra(BridgeKeys.needReloadKey, true);
                    } else {
                        Logger.log("信息一致，不应重新加载应用界面");
                        intent.putExtra(BridgeKeys.needReloadKey, false);
                    }
                    return intent;
                }
            }
        }
        // 应用未在任何容器内时
        ContainerBean bean = new ContainerBean();
        bean.appBean = appBean;
        String key = "";
        if (!containerBeans.containsKey("FIRST")) {
            key = "FIRST";
            containerBeans.put("FIRST", bean);
        } else if (!containerBeans.containsKey("SECOND")) {
            key = "SECOND";
            containerBeans.put("SECOND", bean);
        } else if (!containerBeans.containsKey("THIRD")) {
            key = "THIRD";
            containerBeans.put("THIRD", bean);
        } else if (!containerBeans.containsKey("FOURTH")) {
            key = "FOURTH";
            containerBeans.put("FOURTH", bean);
        } else if (!containerBeans.containsKey("FIFTH")) {
            key = "FIFTH";
            containerBeans.put("FIFTH", bean);
        } else {
            key = containerBeans.keySet().iterator().next();
            containerBeans.remove(key);
            containerBeans.put(key, bean);
        }
        saveContainerCache(key, bean);
        Logger.log("加载到容器" + key);
        intent.setClass(context, getContainerClass(key));
        return intent;
    }

    /**
     * Single-window slots are kept only in memory.
     */
    private static void saveContainerCache(String key, ContainerBean bean) {
        if (!GlobalConfig.multiWindow) return;
        String cache = new Gson().toJson(bean);
        PrefsStore.getInstance(AppContext.application)
                .putString(BridgeKeys.storageContainersPrefix + key, cache);
    }

    /**
     * Returns null for a key that is not in the current layout.
     */
    private static Class<? extends ContainerActivity> getContainerClass(String key) {
        Class clazz = containerClasses.get(key);
        Logger.log(clazz);
        return clazz;
    }

    /**
     * Linear search by class over the slot map; returns null when the class belongs to the other
     * mode's layout.
     */
    static String findContainerKey(Class<? extends ContainerActivity> className) {
        for (Map.Entry en : containerClasses.entrySet()) {
            if (((Class) en.getValue()).equals(className)) {
                return (String) en.getKey();
            }
        }
        return null;
    }

    /**
     * Only the destroy callback changes state; the other callbacks only log or do nothing.
     */
    static final class ContainerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity a, Bundle b) {
            Logger.log(a);
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            Logger.log(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
            Logger.log(a);
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            Logger.log(a);
            if (a instanceof ContainerActivity) {
                String key = findContainerKey(((ContainerActivity) a).getClass());
                Logger.log(key);
                // An empty or null key means the Activity is a container from the other layout, so
                // nothing is removed.
                if (!TextUtils.isEmpty(key)) {
                    Logger.log("从内存中删除容器:" + key);
                    ContainerBean bean = containerBeans.get(key);
                    if (bean != null && bean.appBean != null) {
                        Logger.log("appName=" + bean.appBean.getAppName());
                        Logger.log("appId=" + bean.appBean.getAppId());
                    }
                    containerBeans.remove(key);
                    Logger.log("从缓存中删除容器:" + key);
                    PrefsStore store = PrefsStore.getInstance(AppContext.application);
                    String cacheKey = BridgeKeys.storageContainersPrefix + key;
                    // Drops the persisted copy so that getAppBean cannot restore a slot whose
                    // Activity is gone.
                    if (!TextUtils.isEmpty(cacheKey) && store.editor != null) {
                        store.editor.remove(cacheKey);
                        store.editor.commit();
                    }
                    // Once the last slot is gone, both maps are nulled and the callbacks are
                    // unregistered. isInitialized() then turns false, and the next public call
                    // rebuilds the layout from the current multi-window flag.
                    if (containerBeans.isEmpty()) {
                        Logger.log("回收容器");
                        if (containerClasses != null) {
                            containerClasses.clear();
                            containerClasses = null;
                        }
                        if (containerBeans != null) {
                            containerBeans.clear();
                            containerBeans = null;
                        }
                        if (AppContext.application != null && lifecycleCallbacks != null) {
                            AppContext.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                            lifecycleCallbacks = null;
                        }
                    }
                }
            }
        }

    }

}
