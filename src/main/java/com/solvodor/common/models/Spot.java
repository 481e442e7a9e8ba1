/*
 * Describes one live-capture file to upload: its name, type, owner, local file, upload state,
 * remote URL and upload time. The file type is stored as an int code but exchanged as text.
 * setPostfix maps jpg, mp4 or png to 1, 2 or 3, and getPostfix maps them back. Upload state is a
 * plain int whose values the UPLOAD_ constants describe, written through setSuccess and read
 * through isSuccess.
 */
package com.solvodor.common.models;

import java.io.File;
import java.io.Serializable;

/**
 * 实况信息上传对象
 */

public class Spot implements Serializable{

    public static final int POSTFIX_JPG = 1;
    public static final int POSTFIX_MP4 = 2;
    public static final int POSTFIX_PNG = 3;

    public static final int UPLOAD_NOT_START = 0;
    public static final int UPLOAD_SUCCESS = 1;
    public static final int UPLOAD_UPLOADING = 2;
    public static final int UPLOAD_FALL = 3;
    public static final int UPLOAD_LOST = 4;


    private  String uploadName;
    /**
     * Stays 0 until setPostfix succeeds, and getPostfix returns the empty string for 0.
     */
    private  int postfix;
    private String userId;
    protected File file;

    /**
     * Defaults to 0, which equals UPLOAD_NOT_START, and nothing limits it to the range 0 through
     * 4.
     */
    private int isSuccess;
    private String fileUrl;
    private String uploadTime;

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Returns the int state rather than a boolean; for example, 2 means UPLOAD_UPLOADING.
     */
    public int isSuccess() {
        return isSuccess;
    }

    public void setSuccess(int success) {
        isSuccess = success;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public String getPostfix() {
        if(postfix==1){
            return "jpg";
        }else if(postfix==2){
            return"mp4";
        }else if(postfix==3){
            return "png";
        }
        return "";
    }

    public void setPostfix(String  p) {
        // Lower-casing first makes the match ignore case, so JPG, Jpg and jpg all give 1; a null
        // argument throws NullPointerException here.
        String lower = p.toLowerCase();
        switch (lower){
            case "jpg":
              this.postfix =1;
              break;
            case "mp4":
                this.postfix =2;
                break;
            case "png":
                this.postfix =3;
                break;
            default:
                // Rejected text leaves the previous postfix in place, because the throw happens
                // before any assignment.
                throw new IllegalArgumentException("forbidden postfix: "+p );
          }

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
