package com.hc.myvideo.model;

/**
 * 会议消息: the meeting screen keeps a list of them, which nothing fills yet.
 */
public class News {
}
