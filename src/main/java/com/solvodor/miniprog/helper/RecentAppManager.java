/*
 * Two static helpers over the record of recently used apps. removeRecentApp removes one appId from
 * the '&'-joined id list stored under "allid" in preferences, then posts an AppCacheRecord event.
 * getRecentApps turns the repository's recent list into AppBean objects and adds each app's
 * locally stored system version.
 */
package com.solvodor.miniprog.helper;

import android.text.TextUtils;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.RecentBean;
import com.solvodor.miniprog.config2.BridgeKeys;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.event.EventBus2;
import com.solvodor.miniprog.event.model.AppCacheRecord;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public final class RecentAppManager {

    /**
     * Returns false for a null bean or an empty id. Otherwise it returns the result of the save,
     * or true when no list was stored.
     */
    public static boolean removeRecentApp(AppBean appBean) {
        if (appBean == null) {
            return false;
        }
        String appId = appBean.getAppId();
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        boolean saved = true;
        // 取原始缓存
        String str = PrefsStore.getInstance(AppContext.application)
                .getString("allid");
        if (!TextUtils.isEmpty(str)) {
            String[] ss = str.split("&");
            if (ss != null && ss.length > 0) {
                // Example: "a&b&c" with "b" removed becomes "a&c&". The trailing '&' does no harm,
                // since split drops trailing empty strings on the next read.
                StringBuilder sb = new StringBuilder();
                for (String s : ss) {
                    if (!s.equals(appId)) {
                        sb.append(s).append("&");
                    }
                }
                String s = sb.toString();
                Logger.log("即将保存最近使用的新缓存：" + s);
                saved = PrefsStore.getInstance(AppContext.application)
                        .putString("allid", s);
            } else {
                EventBus2.post(new AppCacheRecord());
                PrefsStore.getInstance(AppContext.application)
                        .putString("allid", "");
                saved = true;
            }
        }
        EventBus2.post(new AppCacheRecord());
        return saved;
    }

    public static List<AppBean> getRecentApps() {
        AppListRepository.getInstance();
        List<RecentBean> list = AppListRepository.loadRecentList();
        // An empty recent list returns null rather than an empty list.
        if (list.isEmpty()) return null;
        List<AppBean> applist = new ArrayList<>();
        for (RecentBean rb : list) {
            // The stored system version is keyed by appid followed by sysVersionKey. ispub fills
            // both isPublic and appType, and numbers are turned into strings by concatenation with
            // "".
            String cacheKey = rb.getAppid() + BridgeKeys.sysVersionKey;
            String sysVersion = PrefsStore.getInstance(AppContext.application).getString(cacheKey);
            AppBean bean = new AppBean();
            bean.setAppId(rb.getAppid());
            bean.setIsPublic("" + rb.getIspub());
            bean.setSystemVersion(sysVersion);
            bean.setAppType("" + rb.getIspub());
            bean.setSystemNewVersion(rb.getSys_version());
            bean.setAppLogo(rb.getApplogo());
            bean.setAppName(rb.getAppname());
            bean.setIsBank("" + rb.getIsbank());
            bean.setAppDescription(rb.getAppdesc());
            bean.setFirstUrl(rb.getFirsturl());
            applist.add(bean);
        }
        return applist;
    }

}
