/*
 * Models a paged list response. The outer object wraps a FrameBean, which pairs paging metadata in
 * PageinfoBean with a list of DataBean entries, and each entry can carry a list of KeyWordBean
 * labels. All four types are plain Serializable records with getters and setters and no logic, so
 * reaching an entry means walking getData().getData(), and any step may be null. Paging counts are
 * kept as strings and must be parsed by callers before any arithmetic.
 */
package com.solvodor.miniprog.bean;

import java.io.Serializable;
import java.util.List;

public class WholeListBean implements Serializable {

    private FrameBean data;

    public FrameBean getData() {
        return data;
    }

    public void setData(FrameBean data) {
        this.data = data;
    }

    public static class FrameBean implements Serializable {
        /**
         * Both the paging block and the entry list start null and are stored by reference, so a
         * response that sets neither leaves the matching getter returning null.
         */
        private PageinfoBean pageinfo;
        private List<DataBean> data;

        public PageinfoBean getPageinfo() {
            return pageinfo;
        }

        public void setPageinfo(PageinfoBean pageinfo) {
            this.pageinfo = pageinfo;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class PageinfoBean implements Serializable {
            /**
             * totalcount, page, totalpage and rows are all strings. For example, page "2" and
             * totalpage "10" compare correctly only after parsing them to 2 and 10, because
             * compared as text "10" sorts before "2". Parsing non-numeric text throws
             * NumberFormatException.
             */
            private String totalcount;
            private String page;
            private String totalpage;
            private String rows;

            public String getTotalcount() {
                return totalcount;
            }

            public void setTotalcount(String totalcount) {
                this.totalcount = totalcount;
            }

            public String getPage() {
                return page;
            }

            public void setPage(String page) {
                this.page = page;
            }

            public String getTotalpage() {
                return totalpage;
            }

            public void setTotalpage(String totalpage) {
                this.totalpage = totalpage;
            }

            public String getRows() {
                return rows;
            }

            public void setRows(String rows) {
                this.rows = rows;
            }
        }

        public static class DataBean implements Serializable {
            private String logo;
            private String whitekey;
            /**
             * Unlike MiniBean.DataBean, isbank is a string here, and this entry adds appkind and a
             * keyword list; the other fields share their names with that class.
             */
            private String isbank;
            private String appkind;
            private String is_public;
            private String appid;
            private String appdesc;
            private String appnm;
            private String firsturl;
            private String sys_version;
            /**
             * The keyword list is stored and returned by reference and stays null when no keyword
             * data was set on the entry.
             */
            private List<KeyWordBean> keyword;

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getAppnm() {
                return appnm;
            }

            public void setAppnm(String appnm) {
                this.appnm = appnm;
            }

            public String getSys_version() {
                return sys_version;
            }

            public void setSys_version(String sys_version) {
                this.sys_version = sys_version;
            }

            public String getIsbank() {
                return isbank;
            }

            public void setIsbank(String isbank) {
                this.isbank = isbank;
            }

            public String getIs_public() {
                return is_public;
            }

            public void setIs_public(String is_public) {
                this.is_public = is_public;
            }

            public String getWhitekey() {
                return whitekey;
            }

            public void setWhitekey(String whitekey) {
                this.whitekey = whitekey;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getAppdesc() {
                return appdesc;
            }

            public void setAppdesc(String appdesc) {
                this.appdesc = appdesc;
            }

            public String getFirsturl() {
                return firsturl;
            }

            public void setFirsturl(String firsturl) {
                this.firsturl = firsturl;
            }

            public String getAppkind() {
                return appkind;
            }

            public void setAppkind(String appkind) {
                this.appkind = appkind;
            }

            public List<KeyWordBean> getKeyword() {
                return keyword;
            }

            public void setKeyword(List<KeyWordBean> keyword) {
                this.keyword = keyword;
            }

            /**
             * Each keyword pairs a name with a color string; neither has any format check, so the
             * color is handed back exactly as it was set.
             */
            public static class KeyWordBean implements Serializable {
                public String getKeyword_name() {
                    return keyword_name;
                }

                public void setKeyword_name(String keyword_name) {
                    this.keyword_name = keyword_name;
                }

                public String getKeyword_color() {
                    return keyword_color;
                }

                public void setKeyword_color(String keyword_color) {
                    this.keyword_color = keyword_color;
                }

                private String keyword_name;
                private String keyword_color;
            }
        }
    }
}
