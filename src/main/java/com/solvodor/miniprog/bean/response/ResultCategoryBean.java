/*
 * Read-only answer: data holds one DataBean per category, each with its own keyword list. The
 * getters return the lists as parsed, so a missing part comes back as null rather than as an empty
 * list.
 */
package com.solvodor.miniprog.bean.response;

import java.util.List;

/**
 * The msv010 answer: every category with its logo and keywords.
 */
public class ResultCategoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String kind_name;
        private String kind_logo;
        private List<KeyWordBean> kind_keyword;

        public String getKind_name() {
            return kind_name;
        }

        public String getKind_logo() {
            return kind_logo;
        }

        public List<KeyWordBean> getKind_keyword() {
            return kind_keyword;
        }

        /**
         * Unlike the keyword entries in the nearby answer, these carry an id as well as a name and
         * a colour.
         */
        public static class KeyWordBean {
            private String keyword_id;
            private String keyword_name;
            private String keyword_color;

            public String getKeyword_id() {
                return keyword_id;
            }

            public String getKeyword_name() {
                return keyword_name;
            }

            public String getKeyword_color() {
                return keyword_color;
            }
        }
    }
}
