// Stand-in for the old Weibo share SDK (com.sina.weibo.sdk), not served: a saved sign-in token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    /** The account is not checked here: there is no Weibo server to ask. */
    public void setUid(String uid) {
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** When the token expires, in milliseconds since the epoch. */
    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    /** A session is valid with a token that has not expired. */
    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
