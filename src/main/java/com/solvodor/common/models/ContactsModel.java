/*
 * Wraps either a Department or a Contact in one list item, tagged by TYPE_DEPARTMENT or
 * TYPE_CONTACT. Name, pinyin, sort letters, picture and id getters dispatch on that tag. Any type
 * other than TYPE_DEPARTMENT is read from the contact, so the tag and the matching member must be
 * set together before these methods are used. Equality combines the tag with the dispatched id.
 */
package com.solvodor.common.models;

import java.io.Serializable;

/**
 * 通讯录模型类
 */
public class ContactsModel implements Serializable {
    public static final int TYPE_DEPARTMENT        = 1;
    public static final int TYPE_CONTACT           = 2;

    private int type;
    private Department department;
    private Contact contact;
    private String udptime;

    /**
     * Accepts only a tag whose matching member is non-null. The other member stays null even if
     * one is passed.
     */
    public ContactsModel(int type, Department department, Contact contact) {
        if (type == TYPE_DEPARTMENT && department != null) {
            this.type = type;
            this.department = department;
        } else if (type == TYPE_CONTACT && contact != null) {
            this.type = type;
            this.contact = contact;
        } else {
            // Thrown for a tag with no matching member: type 2 with a null contact, type 1 with a
            // null department, or any other type value.
            throw new RuntimeException("Type类型不匹配");
        }
    }

    /**
     * Leaves type 0 and both members null. Dispatching getters then take the contact branch, so
     * setType and the matching member must be set before they are called.
     */
    public ContactsModel(){

    }

    public int getType(){
        return type;
    }

    /**
     * Departments have no picture and give an empty string. Contacts give pic_url, which can be
     * null if set raw through Contact.setPic_url.
     */
    public String getPicture(){
        if (type==TYPE_DEPARTMENT){
            return "";
        }
        return contact.getPic_url();
    }

    public void setType(int type) {
        this.type = type;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getSortLetters() {
       // Reads from the department only when the tag is TYPE_DEPARTMENT; every other tag reads the
       // contact.
       return this.type==TYPE_DEPARTMENT?department.getSortLetters():contact.getSortLetters();
    }

    public void setSortLetters(String sortLetters) {
        if (type == TYPE_DEPARTMENT ) {
            department.setSortLetters(sortLetters);
        }else{
            contact.setSortLetters(sortLetters);
        }
    }

    public String getName() {
        return type == TYPE_DEPARTMENT ? department.getOrgnm() : contact.getAccount_name();
    }

    public String getPinyin() {

        // Department pinyin comes from orgnm and contact pinyin from account_name, each filled by
        // its own fallback when empty.
        String val = type == TYPE_DEPARTMENT ? department.getPinyin() : contact.getPinyin();

        return val;
    }
    public void setName(String name) {
        if (type == TYPE_DEPARTMENT) {
            department.setOrgnm(name);
        }else{
            contact.setAccount_name(name);
        }
    }
    public String getId() {
        // Department ids and contact ids share one result type, so equals below also compares the
        // tag to keep them apart.
        return (type == TYPE_DEPARTMENT)?department.getOrgid():contact.getAccount_id();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ContactsModel) {
            ContactsModel other = (ContactsModel) obj;
            int otherType = other.getType();
            String otherId = other.getId();
            // A department with orgid "7" and a contact with account_id "7" differ because their
            // types are 1 and 2. Two contacts both with id "7" are equal.
            return getType() == otherType && getId().equals(otherId);
        }
        // Non-ContactsModel arguments fall back to Object identity, which gives false.
        return super.equals(obj);
    }

    /**
     * This udptime is separate from the wrapped department's or contact's own udptime; nothing
     * here copies one into the other.
     */
    public String getUdptime() {
        return udptime;
    }

    public void setUdptime(String udptime) {
        this.udptime = udptime;
    }
}
