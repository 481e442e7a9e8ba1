/*
 * Holds the id, type code and address of one captured image through plain accessors.
 */
package com.solvodor.common.models;

/**
 * 采集图像地址信息
 */

public class ImageAddInfo {
    /**
     * These fields have package access, so other classes in this package can skip the setters.
     */
    String picid; //图片id
    int pictype; //图片类型（1：设备图片；2：操作界面图片）
    String picadd; //图片地址

    public String getPicid() {
        return picid;
    }

    public void setPicid(String picid) {
        this.picid = picid;
    }

    public int getPictype() {
        return pictype;
    }

    /**
     * pictype is not checked, so values other than 1 and 2 are stored as given.
     */
    public void setPictype(int pictype) {
        this.pictype = pictype;
    }

    public String getPicadd() {
        return picadd;
    }

    public void setPicadd(String picadd) {
        this.picadd = picadd;
    }
}
