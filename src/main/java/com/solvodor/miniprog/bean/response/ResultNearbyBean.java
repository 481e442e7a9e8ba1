/*
 * The answer nests two levels named data: getData returns the frame, and the frame's getData
 * returns the page's entries, so callers must check both for null. Every value arrives as text,
 * including the distance. Each entry carries the keywords shown with it.
 */
package com.solvodor.miniprog.bean.response;

import java.util.List;

/**
 * The msv007 and msv011 answer: a page of mini-programs near a position, each with its address
 * and distance.
 */
public class ResultNearbyBean {
    /**
     * The outer data is a single object, not a list; the list sits one level down.
     */
    private FrameBean data;

    public FrameBean getData() {
        return data;
    }

    public static class FrameBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String appid;
            private String appnm;
            private String appdesc;
            private String logo;
            private String firsturl;
            private String sys_version;
            private String is_public;
            private String isbank;
            private String whitekey;
            private String appkind;
            private String addressname;
            /**
             * Kept as the text the server sends; nothing here parses it as a number or adds a
             * unit.
             */
            private String distance;
            /**
             * May be null when the server sends no keywords for an entry.
             */
            private List<KeyWordBean> keyword;

            public String getAppid() {
                return appid;
            }

            public String getAppnm() {
                return appnm;
            }

            public String getAppdesc() {
                return appdesc;
            }

            public String getLogo() {
                return logo;
            }

            public String getFirsturl() {
                return firsturl;
            }

            public String getSys_version() {
                return sys_version;
            }

            public String getIs_public() {
                return is_public;
            }

            public String getIsbank() {
                return isbank;
            }

            public String getWhitekey() {
                return whitekey;
            }

            public String getAppkind() {
                return appkind;
            }

            public String getAddressname() {
                return addressname;
            }

            public String getDistance() {
                return distance;
            }

            public List<KeyWordBean> getKeyword() {
                return keyword;
            }

            /**
             * Keywords here have only a name and a colour, with no id, unlike the category
             * answer's keywords.
             */
            public static class KeyWordBean {
                private String keyword_name;
                private String keyword_color;

                public String getKeyword_name() {
                    return keyword_name;
                }

                public String getKeyword_color() {
                    return keyword_color;
                }
            }
        }
    }
}
