/*
 * Turns an assistant reply whose command is a JSON string into the fields needed to open a light
 * app: id, name, URL, URL type and an optional voice type. Both overridden setters store their
 * value and then call doLightApp. Parsing therefore happens when the later of type and command
 * arrives, in either order. It runs only when the type is SUCCESS and the command is non-empty.
 * Otherwise the light-app fields keep whatever they held before.
 */
package com.solvodor.common.models;

import com.alibaba.fastjson.JSONObject;

/**
 * 直接运行轻应用的应答
 */

public class IVAAnswer_MoveToLightapp extends IVAAnswer{


    private String lightAppId;
    private String lightAppName;
    private String lightAppUrl;
    private String lightAppUrlType;
    /**
     * Stays the empty string unless the parsed params object has a VoiceType key.
     */
    private String voiceType = "";

    @Override
    public void setAnswerTypeId(int answerTypeId) {
        super.setAnswerTypeId(answerTypeId);
        doLightApp();
    }

    @Override
    public void setCmd(String cmd) {
        super.setCmd(cmd);
        doLightApp();
    }

    private void doLightApp(){

        // This reads the field rather than the getter, so an unset type of 0 does not count as
        // SUCCESS.
        if(answerTypeId== AnswerTypeId.SUCCESS && this.cmd!=null && !this.cmd.isEmpty()){

            JSONObject obj = JSONObject.parseObject(cmd);
            // getString gives null for an absent key, so any of these four fields can end up null.
            lightAppId = obj.getString("lightAppId");
            lightAppName = obj.getString("lightAppName");
            lightAppUrlType = obj.getString("url_type");
            lightAppUrl = obj.getString("url");
            //params,输入的控制参数，JSON格式，比如确定直接返回语义/只返回文本（VoiceType取值：semanticUnderstand):electronicbusiness/MPP:talkwith）
            if(obj.containsKey("params")){
                if(obj.getJSONObject("params").containsKey("VoiceType")){
                    voiceType =obj.getJSONObject("params").getString("VoiceType");
                }

            }
        }
    }
    public String getLightAppId() {
        return lightAppId;
    }
    public String getLightAppName() {
        return lightAppName;
    }
    public String getLightAppUrlType() {
        return lightAppUrlType;
    }
    public String getLightAppUrl() {
        return lightAppUrl;
    }
    public String getVoiceType() {
        return voiceType;
    }
}
