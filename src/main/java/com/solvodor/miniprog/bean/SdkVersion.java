/*
 * Plain holder of the version name, integer version code, build time and build type, each with a
 * getter and setter.
 */
package com.solvodor.miniprog.bean;

/**
 * The SDK's build, as MiniProgram.getVersion reports it.
 */
public class SdkVersion {
    private String versionName;
    /**
     * The only numeric field, it reads 0 until set, while the string fields read null.
     */
    private int versionCode;
    private String buildTime;
    private String buildType;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }
}
