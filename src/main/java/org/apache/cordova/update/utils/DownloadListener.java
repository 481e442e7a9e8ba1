package org.apache.cordova.update.utils;

//文件下载的专用回调
public interface DownloadListener {

}
