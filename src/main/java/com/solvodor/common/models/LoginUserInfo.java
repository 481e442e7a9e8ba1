/*
 * Holds the profile of the logged-in user: account, contact details, organisation, push id, user
 * type, video-call data and display images. Most accessors store and return values as given, with
 * three exceptions. First, setAccount_name and setName each write both account_name and name, so
 * the two fields always hold the latest value passed to either. Second, setLoginerPhoto ignores
 * null and the text "null" and strips a PNG data-URI prefix. Third, getSendmsg copies its value
 * into the static CommonUtils.inneruser each time it is read.
 */
package com.solvodor.common.models;

import com.solvodor.common.utils.CommonUtils;

/**
 * 登录用户对象
 */
public class LoginUserInfo {
    private String account_id;
    private String account_name;
    private String name;
    private int sex;
    private String email;
    private String phone;
    private String address;
    private String orgnm;
    private String pic_url;
    private String device_reg_id; //登录用户对应的推送id
    private String alias; //别名
    private int belone_to; //登录用户类型
    /**
     * With the accessor pair isEmployee/setEmployee, the bean property name is employee.
     */
    private boolean isEmployee;
    /**
     * This field is public and has no accessor, so it is read and written directly.
     */
    public String XYNemoVideoGrant;//云之迅群视频sdk认证token
    private String phoneShow;//云之迅群视频显示手机号码
    private String loginerPhoto;//头像
    private String loginerBackground;//背景
    private String sendmsg; // 0 不管推送，1 只推送有关项目,2 只显示项目数量
    private String iszh; // 在政海状态

    public String getLoginerPhoto() {
        return loginerPhoto;
    }
    /**
     * 此web传过来的头像地址是base64
     */
    public void setLoginerPhoto(String loginerPhoto) {
        // Skips a real null and the literal text "null".
        if(loginerPhoto == null || "null".equals(loginerPhoto)){
            // Returning early keeps any photo stored earlier instead of clearing it.
            return;
        }
        // Every occurrence of the exact prefix data:image/png;base64, is removed, so
        // data:image/png;base64,XYZ becomes XYZ, while a JPEG data URI is kept whole.
        this.loginerPhoto = loginerPhoto.replace("data:image/png;base64,","");
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
        // Writing name here as well keeps name and account_name identical; setName mirrors this in
        // the other direction.
        this.name = account_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDevice_reg_id() {
        return device_reg_id;
    }

    public void setDevice_reg_id(String device_reg_id) {
        this.device_reg_id = device_reg_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.account_name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrgnm() {
        return orgnm;
    }

    public void setOrgnm(String orgnm) {
        this.orgnm = orgnm;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getBelone_to() {
        return belone_to;
    }

    public void setBelone_to(int belone_to) {
        this.belone_to = belone_to;
    }

    public boolean isEmployee() {
        return isEmployee;
    }

    public void setEmployee(boolean employee) {
        isEmployee = employee;
    }

    public String getLoginerBackground() {
        return loginerBackground;
    }

    public void setLoginerBackground(String loginerBackground) {
        this.loginerBackground = loginerBackground;
    }

    public String getSendmsg() {
        // The assignment runs on every read, so calling this getter overwrites
        // CommonUtils.inneruser, even with null when sendmsg is unset.
        return CommonUtils.inneruser = sendmsg;
    }

    public void setSendmsg(String sendmsg) {
        this.sendmsg = sendmsg;
    }

    public String getIszh() {
        return iszh;
    }

    public void setIszh(String iszh) {
        this.iszh = iszh;
    }
}
