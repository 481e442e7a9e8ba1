/*
 * Models a response holding a list of mini-program entries and offers a static lookup that picks
 * one entry by its appid. DataBean carries each entry's fields as plain accessors.
 * getDataBeanByAppId scans whatever list it is given, which need not be the one stored in a
 * MiniBean.
 */
package com.solvodor.miniprog.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MiniBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Returns the first entry whose appid equals the given id, checked in list order, so when ids
     * are duplicated the later entries are never returned. A null or empty id, a null or empty
     * list, or no match all yield null. Calling appId.equals rather than dataBean.appid.equals
     * means entries whose appid is null are simply skipped instead of being dereferenced.
     */
    public static DataBean getDataBeanByAppId(List<DataBean> miniBeanData, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            if (miniBeanData != null && miniBeanData.size() > 0) {
                for (DataBean dataBean : miniBeanData) {
                    if (appId.equals(dataBean.appid)) {
                        return dataBean;
                    }
                }
            }
        }
        return null;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String logo;
        private String whitekey;
        private String sys_version;
        /**
         * isbank is an int here while the other flag in this class is a string, so an unset isbank
         * reads as 0 rather than null.
         */
        private int isbank;
        private String is_public;
        private String appid;
        private String appdesc;
        private String appnm;
        private String firsturl;

        public String getFirsturl() {
            return firsturl;
        }

        public void setFirsturl(String firsturl) {
            this.firsturl = firsturl;
        }

        public String getAppdesc() {
            return appdesc;
        }

        public void setAppdesc(String appdesc) {
            this.appdesc = appdesc;
        }

        public String getIs_public() {
            return is_public;
        }

        public void setIs_public(String is_public) {
            this.is_public = is_public;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getIsbank() {
            return isbank;
        }

        public void setIsbank(int isbank) {
            this.isbank = isbank;
        }

        public String getAppnm() {
            return appnm;
        }

        public void setAppnm(String appnm) {
            this.appnm = appnm;
        }

        public String getWhitekey() {
            return whitekey;
        }

        public void setWhitekey(String whitekey) {
            this.whitekey = whitekey;
        }

        public String getSys_version() {
            return sys_version;
        }

        public void setSys_version(String sys_version) {
            this.sys_version = sys_version;
        }
    }
}
