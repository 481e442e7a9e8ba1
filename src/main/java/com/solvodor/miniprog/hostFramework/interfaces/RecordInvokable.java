package com.solvodor.miniprog.hostFramework.interfaces;

import android.content.Context;

import com.solvodor.miniprog.hostFramework.listener.NTRecordListener;

import org.json.JSONObject;

/**
 * 录音模块接口。
 */
public interface RecordInvokable {

    /**
     * 开始录音
     */
    void start(Context context, JSONObject options, final NTRecordListener listener);

    /**
     * 停止录音。
     */
    String stop();

    /**
     * 暂停录音
     *
     * @return 是否暂停成功
     */
    boolean pause();

    /**
     * 继续录音
     *
     * @return 是否继续成功
     */
    boolean resume();
}
