package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTFileListener;

import org.json.JSONObject;

/**
 * 文件接口
 */
public interface FileInvokable {

    /**
     * 保存文件到本地。
     */
    void saveFile(Context context, JSONObject options, final NTFileListener listener);

    /**
     * 获取本地已保存的文件列表。
     */
    void getSavedFileList(Context context, JSONObject options, final NTFileListener listener);

    /**
     * 移除本地文件。
     */
    void removeSavedFile(Context context, JSONObject options, final NTFileListener listener);

    /**
     * 获取本地文件的文件信息。
     */
    void getSavedFileInfo(Context context, JSONObject options, final NTFileListener listener);

    /**
     * 获取文件信息。
     */
    void getFileInfo(Context context, JSONObject options, final NTFileListener listener);
}
