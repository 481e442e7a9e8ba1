// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk.openapi), not served: a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
