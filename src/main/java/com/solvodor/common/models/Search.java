/*
 * Groups the results of one search by kind (light apps, portal entries and messages) as three
 * lists, each set and read as a whole. Each list is null until its setter runs. Each setter stores
 * the list object passed in, not a copy, so later changes to that list show through the getter.
 */
package com.solvodor.common.models;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索多个结果类型
 */

public class Search implements Serializable {
    private List<LightApp> lightAppList;
    private List<Portal> protalList;
    private List<Message_Search> messageList;

    public List<LightApp> getLightAppList() {
        return lightAppList;
    }

    public void setLightAppList(List<LightApp> lightAppList) {
        this.lightAppList = lightAppList;
    }

    public List<Portal> getProtalList() {
        return protalList;
    }

    public void setProtalList(List<Portal> protalList) {
        this.protalList = protalList;
    }

    public List<Message_Search> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message_Search> messageList) {
        this.messageList = messageList;
    }
}
