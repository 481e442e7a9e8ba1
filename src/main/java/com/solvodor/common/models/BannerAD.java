/*
 * Carries banner carousel settings, a carousel time and a show flag kept as strings, together with
 * a list of AD entries. Each AD holds a link, a short icon name, a Base64 icon string, its own
 * carousel time, a file path and a boolean link flag. The icon name and carousel time combine into
 * the file names used to locate cached banner images under the directory from Base64FileUtilsQ.
 */
package com.solvodor.common.models;

import android.content.Context;

import com.solvodor.common.utils.Base64FileUtilsQ;

import java.io.File;
import java.util.ArrayList;

public class BannerAD{
    private String carouseltime;
    private String showFlag;
    private ArrayList<AD> banners;

    public String getCarouseltime() {
        return carouseltime;
    }

    public void setCarouseltime(String carouseltime) {
        this.carouseltime = carouseltime;
    }

    public String getShowFlag() {
        return showFlag;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * Creates and keeps an empty list on first access, so callers can add to the result without a
     * null check. Calling setBanners(null) later brings this lazy creation back on the next call.
     */
    public ArrayList<AD> getBanners() {
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    public void setBanners(ArrayList<AD> banners) {
        this.banners = banners;
    }

    /**
     * Non-static inner class, so every AD needs an enclosing BannerAD instance, for example
     * banner.new AD().
     */
    public class AD {

        private String url;
        private String iconShort;
        private String iconShort64;
        private String iconCarouseltime;
        private String filePath;
        private boolean isUrl;

        public String getUrl() {
            return url ;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconShort() {
            return iconShort;
        }

        public void setIconShort(String iconShort) {
            this.iconShort = iconShort;
        }

        public String getIconShort64() {
            return iconShort64;
        }

        public void setIconShort64(String iconShort64) {
            this.iconShort64 = iconShort64;
        }

        public String getIconCarouseltime() {
            return iconCarouseltime;
        }

        public void setIconCarouseltime(String iconCarouseltime) {
            this.iconCarouseltime = iconCarouseltime;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Joins the two values with an underscore: carousel time "5" and icon "top.png" give
         * "5_top.png". A null part becomes the text "null" through string concatenation.
         */
        public String getFileName() {
            return iconCarouseltime + "_"+iconShort;
        }

        /**
         * replace swaps every dot, not only the extension dot: "top.png" with time "5" gives
         * "5_top_L.png", while "a.b.png" gives "5_a_L.b_L.png". A null iconShort throws
         * NullPointerException here.
         */
        public String getLongIconname() {
            return iconCarouseltime + "_" +iconShort.replace(".","_L.");
        }

        /**
         * Joins the banner directory from Base64FileUtilsQ with the long icon name using the
         * platform separator. The file at that path need not exist.
         */
        public String getLongIconpath(Context context) {
            return Base64FileUtilsQ.getPathBanner(context) + File.separator + getLongIconname();
        }

        public boolean isUrl() {
            return isUrl;
        }

        /**
         * This overload of the setUrl name takes a boolean and sets the flag read by isUrl().
         * setUrl(String) sets the link text instead.
         */
        public void setUrl(boolean url) {
            isUrl = url;
        }
    }
}
