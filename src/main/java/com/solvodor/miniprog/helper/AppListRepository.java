/*
 * Reads the two locally stored app lists from PrefsStore. The "minilist" key holds a JSON array of
 * collected apps. The "allid" key holds recent app ids joined by '&', and each id's details are
 * stored under the key id + "data". Both loaders catch every exception and still return a list.
 */
package com.solvodor.miniprog.helper;

import android.text.TextUtils;

import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.bean.RecentBean;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.JsonUtils;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class AppListRepository {

    private static AppListRepository instance;

    /**
     * Created lazily on the first call. The loaders are static, so the instance carries no state
     * of its own.
     */
    public static AppListRepository getInstance() {
        if (instance == null) {
            instance = new AppListRepository();
        }
        return instance;
    }


    /**
     * Returns an empty list when the key is empty or parsing fails, because the parsed result
     * replaces the initial list only after fromJsonList returns.
     */
    public static List<MiniBean.DataBean> loadMiniList() {
        List<MiniBean.DataBean> miniBeanList = new ArrayList<>();
        try {
            PrefsStore prefs = PrefsStore.getInstance(AppContext.application);
            String miniList = prefs.getString("minilist");
            Logger.log("我的小程序数据:" + miniList);
            if (!TextUtils.isEmpty(miniList)) {
                miniBeanList = (List<MiniBean.DataBean>) JsonUtils.fromJsonList(miniList, MiniBean.DataBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miniBeanList;
    }


    public static List<RecentBean> loadRecentList() {
        List<RecentBean> miniBeanList = new ArrayList<>();
        try {
            PrefsStore prefs = PrefsStore.getInstance(AppContext.application);
            String miniList = prefs.getString("allid");
            if (!TextUtils.isEmpty(miniList)) {
                Logger.log("最近使用小程序数据：" + miniList);
                // For "a1&&a2&", split yields a1, an empty token and a2, since Java's split drops
                // trailing empties. The empty token is skipped, so the records a1data and a2data
                // are read in stored order.
                String[] split = miniList.split("&");
                for (String str : split) {
                    if (!TextUtils.isEmpty(str)) {
                        Logger.log("缓存小程序遍历：" + str);
                        // 根据id获取数据
                        String data = PrefsStore.getInstance(AppContext.application).getString(str + "data");
                        JSONObject jo = new JSONObject(data);
                        RecentBean recentBean = new RecentBean();
                        // optString gives "" and optInt gives 0 for missing fields, so a record
                        // with missing fields still yields a bean.
                        recentBean.setAppid(jo.optString("appid"));
                        recentBean.setAppname(jo.optString("appname"));
                        recentBean.setApplogo(jo.optString("applogo"));
                        recentBean.setIspub(jo.optString("ispub"));
                        recentBean.setSys_version(jo.optString("sys_version"));
                        recentBean.setAppdesc(jo.optString("appdesc"));
                        recentBean.setIsbank(jo.optInt("isbank"));
                        recentBean.setFirsturl(jo.optString("firsturl"));
                        miniBeanList.add(recentBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return miniBeanList;
    }

}
