// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk), not served: the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
}
