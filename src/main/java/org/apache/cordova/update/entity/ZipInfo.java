/*
 * Serializable holder for one downloadable zip: its id, MD5, app id, type and version strings.
 */
package org.apache.cordova.update.entity;

import java.io.Serializable;

public final class ZipInfo implements Serializable{
    public String tZipId;
    public String fileMd5;
    public String appId;
    public String zipType;
    public String zipVersion;
}
