/*
 * Holds one directory person: identity, organisation id and name, contact details, photo data,
 * status and two search keys. The fifteen-argument constructor and most setters pass strings
 * through CommonUtils.optimizeString, but setUdptime, setState, setPic_url and setSortLetters
 * store their value as given. When pinyin and jianpin are given empty, they fall back to forms
 * that CharacterParser generates from account_name, so account_name must be set before them.
 * Equality is decided by account_id.
 */
package com.solvodor.common.models;

import android.text.TextUtils;

import com.solvodor.common.utils.CharacterParser;
import com.solvodor.common.utils.CommonUtils;

import java.io.Serializable;

public class Contact implements Serializable {

    /**
     * Grouping letter used in sorted lists; it is not set by either constructor and is stored
     * without normalising.
     */
    private String sortLetters;
    private String account_id;
    /**
     * Starts as an empty string for the no-arg constructor; the full constructor overwrites it
     * with the normalised name.
     */
    private String account_name = "";
    private String orgid;
    private String orgnm;
    private int sex;
    private String phone;
    private String address;
    private String email;
    private String alias;

    /**
     * Photo link and Base64 photo data default to empty strings rather than null when the no-arg
     * constructor is used.
     */
    private String pic_url = "";
    private String pic_b64 = "";
    private String account_status;
    private String udptime;
    private String state;
    private String pinyin;
    private String jianpin;

    public Contact(){

    }

    /**
     * Maps the incoming names onto fields: sailorMale goes to sex, liveAddress to address,
     * leftPhotoUrl to pic_url, and superiorId and superiorName to orgid and orgnm. udptime and
     * state are stored raw while the other strings are normalised.
     */
    public Contact(String userId, String userStatus, String userName,String alias,int sailorMale,
                   String phone,String liveAddress,String email,String leftPhotoUrl, String superiorId,
                   String superiorName, String udptime, String state,String pinyin,String firstLetter) {
        this.account_id = CommonUtils.optimizeString(userId);
        this.account_status = CommonUtils.optimizeString(userStatus);
        this.account_name = CommonUtils.optimizeString(userName);
        this.alias = CommonUtils.optimizeString(alias);
        this.sex = sailorMale;
        this.phone = CommonUtils.optimizeString(phone);
        this.address = CommonUtils.optimizeString(liveAddress);
        this.email = CommonUtils.optimizeString(email);
        this.pic_url = CommonUtils.optimizeString(leftPhotoUrl);
        this.orgid = CommonUtils.optimizeString(superiorId);
        this.orgnm = CommonUtils.optimizeString(superiorName);
        this.udptime = udptime;
        this.state = state;
        //直接传了可用的拼音就不用转换
        setPinyin(pinyin);
        setJianpin(firstLetter);
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = CommonUtils.optimizeString(alias);
    }

    public void setUdptime(String udptime) {
        this.udptime = udptime;
    }

    public String getUdptime() {
        return udptime;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = CommonUtils.optimizeString(account_status);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = CommonUtils.optimizeString(account_id);
    }

    public String getAccount_name() {
        return account_name;
    }

    /**
     * Changes only the name. pinyin and jianpin keep values derived from the old name, and calling
     * setPinyin with the stored non-empty value will not regenerate them.
     */
    public void setAccount_name(String account_name) {
        this.account_name = CommonUtils.optimizeString(account_name);
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = CommonUtils.optimizeString(orgid);
    }

    public String getOrgnm() {
        return orgnm;
    }

    public void setOrgnm(String orgnm) {
        this.orgnm = CommonUtils.optimizeString(orgnm);
    }

    public int getSex() {
        return sex;
    }

    /**
     * Only 0 maps to "女"; any other value, including 1 or -1, maps to "男".
     */
    public String getSexName(){return sex == 0?"女":"男";}

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = CommonUtils.optimizeString(phone);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = CommonUtils.optimizeString(address);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = CommonUtils.optimizeString(email);
    }

    public String getPic_url() {
        return pic_url;
    }

    /**
     * Stored as given, unlike the constructor, which normalises the same value through
     * optimizeString.
     */
    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPinyin() {
        return pinyin;
    }

    /**
     * The given value wins when non-empty after normalising. Otherwise, for a name such as "张三",
     * the key is regenerated by CharacterParser.getPinYin. If both the value and the name are
     * empty, the field keeps whatever optimizeString returned.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = CommonUtils.optimizeString(pinyin);
        if(TextUtils.isEmpty(this.pinyin)){
            if (!TextUtils.isEmpty(this.account_name)){
                this.pinyin = CharacterParser.getPinYin(this.account_name);
            }
        }

    }

    public String getJianpin() {
        return jianpin;
    }

    /**
     * Same fallback as setPinyin, but it derives the initials with
     * CharacterParser.getPinYinHeadChar from account_name.
     */
    public void setJianpin(String jianpin) {
        this.jianpin = CommonUtils.optimizeString(jianpin);
        if(TextUtils.isEmpty(this.jianpin)){
            if (!TextUtils.isEmpty(this.account_name)){
                this.jianpin = CharacterParser.getPinYinHeadChar(this.account_name);
            }
        }

    }

    public String getPic_b64() {
        return pic_b64;
    }

    public void setPic_b64(String pic_b64) {
        this.pic_b64 = CommonUtils.optimizeString(pic_b64);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Contact){
            Contact contact = (Contact) obj;
            // account_id is compared only when the other contact has one.
            if (contact.getAccount_id()!=null) {
                if (getAccount_id().equals(contact.getAccount_id())) {
                    return true;
                }else{
                    return false;
                }
            }
        }
       // Reached for non-Contact arguments or a contact whose account_id is null; Object identity
       // then decides.
       return super.equals(obj);
    }
}
