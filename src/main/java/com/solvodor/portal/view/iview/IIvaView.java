package com.solvodor.portal.view.iview;

import com.alibaba.fastjson.JSONObject;
import com.solvodor.common.models.IVAAnswer;
import com.solvodor.common.models.IVAAnswer_MoveToLightapp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IIvaView extends IBaseView {

    /**
     * type should be one of the AnswerType values; the matching payload argument depends on it.
     */
    void onResult(boolean result, @AnswerType int type, String code, IVAAnswer answer, Object answer_tts, String option_parameters);

    /**
     * Separate callback for the move-to-lightapp check, passing the parsed answer together with
     * the raw JSON and command.
     */
    void onCheckResult(boolean result, IVAAnswer_MoveToLightapp answer, JSONObject object, String command);

    /**
     * CLASS retention keeps this annotation out of runtime reflection, so the int values are not
     * checked while the app runs.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface AnswerType {
        /**
         * These values are not contiguous, so callers must compare against the named constants
         * rather than treat them as a range.
         */
        int WTF = -1;// May be invalid
        int ERROR = 0;// IVA error code, e.g.: 000101
        int PHONECALL = 1;// The answer is a phone number
        int SHOW = 2;// Show another lightApp
        int LIGHTAPP = 3;// Move to a targeted light app
        int CMD = 17;// Some strange reply, just ignore
        int NORMAL = 99;// Normal case where the answer is the answer text that need to generate ttsfile to play
    }
}
