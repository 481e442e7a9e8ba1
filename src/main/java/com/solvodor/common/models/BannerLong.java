/*
 * Serializable holder for one banner picture reference, two name strings and a File. Values are
 * set only through setters; file is protected so subclasses can assign it directly.
 */
package com.solvodor.common.models;

import java.io.File;
import java.io.Serializable;

public class BannerLong implements Serializable {

    private String iconPic;

    private String iconName;
    private String iconName01;

    /**
     * java.io.File is itself Serializable, so the file's path goes with the object when it is
     * serialized.
     */
    protected File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getIconPic() {
        return iconPic;
    }

    public void setIconPic(String iconPic) {
        this.iconPic = iconPic;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName01() {
        return iconName01;
    }

    public void setIconName01(String iconName01) {
        this.iconName01 = iconName01;
    }

}
