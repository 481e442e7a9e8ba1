/*
 * Mutable progress message, filled field by field by its sender before posting.
 */
package com.solvodor.common.utils.eventbus;

/**
 * 下载进度事件: posted by a download service, tag being that service's class.
 */
public class DownloadProgressEvent {
    public Object tag;
    public int max;
    public int progress;
    public boolean downloadError;
}
