/*
 * Carries one search hit's title and text, which nothing here sets. Being Serializable, it can be
 * put whole into an Intent or Bundle.
 */
package com.solvodor.common.models;

import java.io.Serializable;

/**
 * 消息搜索结果
 */
public class Message_Search implements Serializable {
    private String message_title;
    private String message_context;

    public String getMessage_title() {
        return message_title;
    }

    public String getMessage_context() {
        return message_context;
    }
}
