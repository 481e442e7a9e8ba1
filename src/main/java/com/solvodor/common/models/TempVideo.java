/*
 * Holds a video upload's name, text data, local file and URL as public fields.
 */
package com.solvodor.common.models;

import java.io.File;

/**
 * 上传视频文件对象
 */

public class TempVideo {
    public String tempName;
    public String temp64;
    public File file;
    public String tempUrl;
}
