/*
 * Holds one user's profile as a mutable bean with a getter and setter per field: an oa value, a
 * name, a partment, an avatar kept both as a file path and as Base64 text, and a flag. It
 * implements Serializable, so instances can go through standard Java object serialization.
 */
package com.solvodor.common.models;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String oa;
    private String name;
    private String partment;
    private String avatarFilepath;
    private String avatarBase64;
    /**
     * Boxed Boolean, so it reads as null rather than false until setFlag is called.
     */
    private Boolean flag;

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getOa() {
        return oa;
    }

    public void setOa(String oa) {
        this.oa = oa;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPartment() {
        return partment;
    }

    public void setPartment(String partment) {
        this.partment = partment;
    }

    public String getAvatarFilepath() {
        return avatarFilepath;
    }

    public void setAvatarFilepath(String avatarFilepath) {
        this.avatarFilepath = avatarFilepath;
    }

    public String getAvatarBase64() {
        return avatarBase64;
    }

    public void setAvatarBase64(String avatarBase64) {
        this.avatarBase64 = avatarBase64;
    }
}
