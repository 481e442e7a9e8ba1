/*
 * Holds one contact found for a call and derives two display forms from its fields: the name with
 * the account, and the phone with part of it masked.
 */
package com.solvodor.common.models;

/**
 * 语音助手找到的可拨打联系人
 */
public class IVAMakePhonecall {
    /** The contact's name as matched. */
    public String keyword;
    /** The question the user asked. */
    public String whatISaid;
    private String name;
    private String account;
    private String department;
    private String phone;
    private String avatar;

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** e.g. "张三(zhangsan)" */
    public String getNameWithAccount() {
        // Null fields print as the word null, e.g. a missing account shows "(null)" after the
        // name.
        return name + "(" + account + ")";
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The phone with its middle four digits hidden, e.g. 138****5678. */
    public String getPhoneShow() {
        // Null and numbers shorter than 11 characters come back unmasked.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on, so an 11-digit number
        // loses digits 4 to 7, and a longer one keeps its extra tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
