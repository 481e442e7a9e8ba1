/*
 * Keeps cookies in memory for the life of the jar, keyed only by host name. A response replaces
 * the host's list, with one exception. If the host already has cookies and the response carries no
 * JSESSIONID, stored cookies whose names the response did not set are kept. A request gets the
 * whole stored list for its host, with no filtering by path, expiry or secure flag.
 */
package com.solvodor.element.http;

import com.solvodor.common.log.NTLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

final class MemoryCookieJar implements CookieJar {

    /**
     * The key is url.host(), so scheme and port are ignored and two different hosts never share
     * cookies.
     */
    private final HashMap<String, List<Cookie>> cookies;

    final SyncHttpClient syncHttp;

    MemoryCookieJar(SyncHttpClient syncHttpClient) {
        this.syncHttp = syncHttpClient;
        this.cookies = new HashMap<>();
    }


    @Override
    public final void saveFromResponse(HttpUrl url, List<Cookie> lists) {

        for (Cookie cookie : lists) {
            NTLog.i("SyncHttp", cookie.name());
        }

        List<Cookie> oldCookies = cookies.get(url.host());
        if (oldCookies != null) {
            boolean find = false;
            for (Cookie cookie : lists) {
                // For example, with {JSESSIONID, a=1} stored, a response {a=2} leaves {a=2,
                // JSESSIONID}. A response carrying only a new JSESSIONID leaves just that cookie,
                // and a is dropped.
                if (cookie.name().equals("JSESSIONID")) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                // Without a new session id, keep the stored cookies the response did not replace.
                List<Cookie> newList = new ArrayList<Cookie>(lists);
                // Names are checked against a snapshot of the response list, so old cookies
                // appended to newList are never compared with one another.
                List<Cookie> newOldCookies = new ArrayList<Cookie>(newList);
                for (Cookie oldCookie : oldCookies) {
                    boolean exists = false;
                    for (Cookie newCookie : newOldCookies) {
                        if (oldCookie.name().equals(newCookie.name())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        newList.add(oldCookie);
                    }
                }
                newOldCookies.clear();
                lists = newList;
            }

            cookies.put(url.host(), lists);
        } else {
            this.cookies.put(url.host(), lists);
        }

    }


    @Override
    public final List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> lists = this.cookies.get(url.host());
        // A host with nothing stored gets a fresh empty list.
        return lists != null ? lists : new ArrayList<Cookie>();
    }
}
