/*
 * Maintains the collected-app list stored as JSON under "minilist". Each operation reloads the
 * whole list through AppListRepository, changes it in memory and writes it all back.
 * addToCollection and removeById post a CollectionChangeEvent after writing, whether or not the
 * write succeeded. toggleCollection chooses between them using isCollected.
 */
package com.solvodor.miniprog.helper;

import android.text.TextUtils;

import com.solvodor.miniprog.bean.AppBean;
import com.solvodor.miniprog.bean.MiniBean;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.event.EventBus2;
import com.solvodor.miniprog.event.model.CollectionChangeEvent;
import com.solvodor.miniprog.util.JsonUtils;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public final class CollectionStore {
    /**
     * Returns false for a null bean, for an empty id, or when no stored entry's appid equals the
     * bean's id. The check is a linear scan over the freshly loaded list.
     */
    public static boolean isCollected(AppBean appBean) {
        if (appBean == null) {
            return false;
        }
        String appId = appBean.getAppId();
        AppListRepository mAppListRepository = AppListRepository.getInstance();
        List<MiniBean.DataBean> miniBeanList = mAppListRepository.loadMiniList();
        if (!TextUtils.isEmpty(appId) && miniBeanList != null) {
            for (MiniBean.DataBean mdata : miniBeanList) {
                if (mdata.getAppid().equals(appId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加到缓存
     */
    public static boolean addToCollection(AppBean appBean) {
        AppListRepository mAppListRepository = AppListRepository.getInstance();
        List<MiniBean.DataBean> miniBeanList = mAppListRepository.loadMiniList();
        if (miniBeanList == null) {
            miniBeanList = new ArrayList<>();
        }
        // Appends without checking for an existing id; toggleCollection checks isCollected before
        // calling this.
        MiniBean.DataBean bean = new MiniBean.DataBean();
        bean.setAppid(appBean.getAppId());
        bean.setAppnm(appBean.getAppName());
        bean.setAppdesc(appBean.getAppDescription());
        bean.setLogo(appBean.getAppLogo());
        bean.setSys_version(appBean.getSystemVersion());
        bean.setIs_public(appBean.getIsPublic());
        bean.setFirsturl(appBean.getFirstUrl());
        bean.setWhitekey(appBean.getWhiteKey());
        // Only the exact string "1" maps to 1; null, "0" or any other text stores 0.
        if ("1".equals(appBean.getIsBank())) {
            bean.setIsbank(1);
        } else {
            bean.setIsbank(0);
        }
        miniBeanList.add(bean);
        String str = JsonUtils.toJson(miniBeanList);
        Logger.log("【我的小程序】新缓存： " + str);
        PrefsStore mPrefsStore = PrefsStore.getInstance(AppContext.application);
        boolean isSuc = mPrefsStore.putString("minilist", str);
        // The bean's collected flag mirrors whether the write succeeded, not whether the list
        // changed.
        appBean.setCollection(isSuc);

        CollectionChangeEvent changeEvent = new CollectionChangeEvent();
        EventBus2.post(changeEvent);
        return isSuc;
    }


    /**
     * Adds an app that is not collected yet; otherwise removes it and returns true when the write
     * after removal succeeded, with the flag set to the opposite.
     */
    public static boolean toggleCollection(AppBean appBean) {
        if (appBean == null) {
            return false;
        }
        if (!isCollected(appBean)) {
            return addToCollection(appBean);
        }
        boolean isRemoved = removeById(appBean.getAppId());
        if (!isRemoved) {
            // 收藏
            appBean.setCollection(true);
        } else {
            // 取消收藏
            appBean.setCollection(false);
        }
        // An add and a removal both return true on success, so callers tell them apart by the
        // bean's collected flag afterwards.
        return isRemoved;
    }

    /**
     * 删除我的收藏
     */
    public static boolean removeById(String appid) {
        AppListRepository mAppListRepository = AppListRepository.getInstance();
        List<MiniBean.DataBean> miniBeanList = mAppListRepository.loadMiniList();
        if (miniBeanList == null) {
            return false;
        }
        MiniBean.DataBean removeBean = null;
        for (MiniBean.DataBean mdata : miniBeanList) {
            if (mdata.getAppid().equals(appid)) {
                removeBean = mdata;
                break;
            }
        }
        if (removeBean != null) {
            miniBeanList.remove(removeBean);
        }
        String str = JsonUtils.toJson(miniBeanList);
        Logger.log("【我的小程序】新缓存： " + str);
        PrefsStore mPrefsStore = PrefsStore.getInstance(AppContext.application);
        boolean isSuc = mPrefsStore.putString("minilist", str);

        CollectionChangeEvent changeEvent = new CollectionChangeEvent();
        // Posted through EventBus2.getDefault(), whereas addToCollection uses EventBus2.post.
        EventBus2.getDefault().post(changeEvent);
        return isSuc;
    }

}
