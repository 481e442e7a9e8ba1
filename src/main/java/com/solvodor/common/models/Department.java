/*
 * Holds one organisation unit: its id, name, parent id, owner, email, creator, status, audit
 * fields, a number and search keys, following the same pattern as Contact. The eleven-argument
 * constructor normalises most strings with CommonUtils.optimizeString and then fills pinyin and
 * jianpin. When given an empty value, those setters fall back to keys derived from orgnm by
 * CharacterParser. equals and hashCode both key on orgid and fall back to object identity when it
 * is null, so departments with equal orgids also share a hash.
 */
package com.solvodor.common.models;

import android.text.TextUtils;

import com.solvodor.common.utils.CharacterParser;
import com.solvodor.common.utils.CommonUtils;

import java.io.Serializable;

public class Department implements Serializable {
    private String orgid;
    /**
     * Empty by default, so the pinyin fallbacks see an empty name until orgnm is set.
     */
    private String orgnm = "";
    private String porgid;
    private String principal;
    private String email;
    private String creator;
    private String state;
    private String updater;
    private String remarks;
    private String crttime;
    private String udptime;
    //匹配后的拼音
    private String pinyin;
    //匹配后的简拼
    private String jianpin;
    private String parentDepartmentName;
    //字母
    private String sortLetters;

    /**
     * Plain int with no range checks; it is not set by the constructor.
     */
    private int number;

    /**
     * Maps the incoming names onto fields: deptOwner goes to principal, deptParentDeptId to
     * porgid, deptStatus to state, modifier to updater and deptDesc to remarks. createDateTime and
     * modifyDateTime are stored raw as crttime and udptime.
     */
    public Department(String deptId,String deptName,String deptOwner,String deptEmail,String deptCreator,
                      String deptParentDeptId,String deptStatus,String createDateTime,String modifyDateTime,
                      String modifier,String deptDesc) {
        this.orgid = CommonUtils.optimizeString(deptId);
        this.orgnm = CommonUtils.optimizeString(deptName);
        this.principal = CommonUtils.optimizeString(deptOwner);
        this.email = CommonUtils.optimizeString(deptEmail);
        this.creator = CommonUtils.optimizeString(deptCreator);
        this.porgid = CommonUtils.optimizeString(deptParentDeptId);
        this.state = CommonUtils.optimizeString(deptStatus);
        this.crttime = createDateTime;
        this.udptime = modifyDateTime;
        this.updater = CommonUtils.optimizeString(modifier);
        this.remarks = CommonUtils.optimizeString(deptDesc);
        // Passes the still-unset pinyin and jianpin fields, so the setters receive null and derive
        // both keys from the just-assigned orgnm whenever optimizeString leaves that empty. These
        // calls must stay after orgnm is assigned.
        setPinyin(pinyin);
        setJianpin(jianpin);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * Stored as given with no normalising, unlike most other setters here.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getPorgid() {
        return porgid;
    }

    public void setPorgid(String porgid) {
        this.porgid = CommonUtils.optimizeString(porgid);
    }

    public String getOrgnm() {
        return orgnm;
    }

    /**
     * Updates only the name. pinyin and jianpin keep values derived from the old name until their
     * setters are called with an empty value.
     */
    public void setOrgnm(String orgnm) {
        this.orgnm = CommonUtils.optimizeString(orgnm);
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = CommonUtils.optimizeString(principal);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = CommonUtils.optimizeString(email);
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = CommonUtils.optimizeString(creator);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = CommonUtils.optimizeString(state);
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = CommonUtils.optimizeString(updater);
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = CommonUtils.optimizeString(remarks);
    }

    public String getCrttime() {
        return crttime;
    }

    public void setCrttime(String crttime) {
        // Both time fields are stored raw, without optimizeString, matching the constructor.
        this.crttime = crttime;
    }

    public String getUdptime() {
        return udptime;
    }

    public void setUdptime(String udptime) {
        this.udptime = udptime;
    }

    public String getOrgid() {
        return orgid;
    }

    /**
     * orgid is the key for equals and hashCode, so changing it on a department held in a HashSet
     * or used as a map key makes that entry unreachable.
     */
    public void setOrgid(String orgid) {
        this.orgid = CommonUtils.optimizeString(orgid);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
    public String getPinyin() {
        return pinyin;
    }

    /**
     * A non-empty value after normalising is kept. Otherwise, when orgnm is non-empty,
     * CharacterParser.getPinYin(orgnm) replaces it. If both are empty, the field keeps whatever
     * optimizeString returned.
     */
    public void setPinyin(String pinyin) {
        this.pinyin = CommonUtils.optimizeString(pinyin);
        if(TextUtils.isEmpty(this.pinyin)){
            if (!TextUtils.isEmpty(this.orgnm)){
                this.pinyin = CharacterParser.getPinYin(this.orgnm);
            }
        }

    }

    public String getJianpin() {
        return jianpin;
    }

    /**
     * Same fallback as setPinyin, but it derives the initials with
     * CharacterParser.getPinYinHeadChar from orgnm.
     */
    public void setJianpin(String jianpin) {
        this.jianpin = CommonUtils.optimizeString(jianpin);
        if(TextUtils.isEmpty(this.jianpin)){
            if (!TextUtils.isEmpty(this.orgnm)){
                this.jianpin = CharacterParser.getPinYinHeadChar(this.orgnm);
            }
        }

    }

    /**
     * Equal when orgids match. A null orgid on the other object falls back to identity, and a null
     * orgid here is not equal to a set one.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Department){
            Department department = (Department) obj;
            if (department.getOrgid() != null) {
                if (department.getOrgid().equals(getOrgid())) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal orgids give equal hashes, and a null orgid uses the identity hash,
        // just as equals falls back to identity.
        return orgid != null ? orgid.hashCode() : super.hashCode();
    }
}
