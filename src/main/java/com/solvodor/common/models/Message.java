/*
 * One pushed message. It is set in full by the constructor and then only read, through getters
 * named after its snake_case fields.
 */
package com.solvodor.common.models;

/**
 * 推送消息: one row of the message table.
 */
public class Message {
    private String referId;
    private String title;
    private String content;
    private String author_name;
    private String create_time;
    private int is_read;

    public Message(String referId, String title, String content, String author_name, String create_time, int is_read) {
        this.referId = referId;
        this.title = title;
        this.content = content;
        this.author_name = author_name;
        this.create_time = create_time;
        this.is_read = is_read;
    }

    public String getReferId() {
        return referId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    /** 0 unread, 1 read. */
    public int getIs_read() {
        return is_read;
    }
}
