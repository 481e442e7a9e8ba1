// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk), not served: a post of text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
