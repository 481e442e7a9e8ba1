// Stand-in for the old WeChat share SDK (com.tencent.mm.sdk.openapi), not served: a share request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req {
        /** To one chat. */
        public static final int WXSceneSession = 0;
        /** To the moments. */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
