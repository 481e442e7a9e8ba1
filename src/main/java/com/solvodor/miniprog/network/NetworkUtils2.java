/*
 * Supplies network helpers and lazily caches results in static fields: the SSL socket factory, the
 * CRC-32 of classes.dex and the SHA-1 of the APK file. The compute methods return their cached
 * value once it is nonempty. On failure they return an empty string and leave the cache empty, so
 * the next call retries. The cookie jar keeps cookies per host in memory.
 */
package com.solvodor.miniprog.network;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import com.solvodor.miniprog.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.SSLSocketFactory;

/**
 * 网络基础类
 * <p>
 */

public final class NetworkUtils2 {
    public static String dexChecksum = "";
    public static String apkHash = "";
    private static OkHttpClient httpClient;
    private static SSLSocketFactory sslSocketFactory;
    private static CookieJar cookieJar;

    public static SSLSocketFactory createSslSocketFactory(Context context) {
        // Built once, but a null result is not cached, so a later call tries again.
        if (sslSocketFactory == null) {
            sslSocketFactory = SslContextFactory.createSslSocketFactory(context);
        }
        return sslSocketFactory;
    }

    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder().build();
    }

    public static CookieJar createCookieJar() {
        return new CookieJar() {
            // The map belongs to each jar, so every createCookieJar() call starts with no cookies.
            private final HashMap<String, List<Cookie>> cookies = new HashMap<>();

            @Override
            public final void saveFromResponse(HttpUrl url, List<Cookie> list) {
                Logger.log("NTOkHttpClient", url.toString());
                for (Cookie cookie : list) {
                    Logger.log("NTOkHttpClient", cookie.name() + " = " + cookie.value());
                }

                // Cookies are keyed by the host alone, so all paths under that key share one list.
                List<Cookie> cookies = this.cookies.get(url.host());
                // Example: stored [JSESSIONID=a, x=1] plus a response with only [y=2] gives [y=2,
                // JSESSIONID=a]. The cookie x=1 is lost because the new list replaces the old one.
                if (cookies != null) {
                    // Keep the previous session cookie when the response does not send a new one
                    boolean jsessionCookie = false;
                    for (Cookie cookie : list) {
                        if (cookie.name().equals("JSESSIONID")) {
                            jsessionCookie = true;
                            break;
                        }
                    }
                    if (!jsessionCookie) {
                        // Copies the list so the appended session cookie does not alter the
                        // caller's list.
                        List<Cookie> newList = new ArrayList<>(list);
                        for (Cookie cookie : cookies) {
                            if (cookie.name().equals("JSESSIONID")) {
                                newList.add(cookie);
                                break;
                            }
                        }
                        list = newList;
                    }
                    this.cookies.put(url.host(), list);
                } else {
                    this.cookies.put(url.host(), list);
                }
            }

            @Override
            public final List<Cookie> loadForRequest(HttpUrl url) {
                // Returns the stored list unfiltered, so every request to the host gets all its
                // cookies whatever the path, expiry or secure flag.
                List<Cookie> cookies = this.cookies.get(url.host());
                if (cookies != null) {
                    return cookies;
                } else {
                    return new ArrayList<>();
                }
            }
        };
    }


    public static String computeDexChecksum(Context context) {
        // An empty cache means the checksum was never computed or the last attempt failed.
        if (!TextUtils.isEmpty(dexChecksum)) {
            return dexChecksum;
        }
        try {
            String apkPath = context.getPackageCodePath();
            ZipFile zf = new ZipFile(apkPath);
            ZipEntry ze = zf.getEntry("classes.dex");
            // Reads the CRC-32 stored in the zip entry header without inflating the dex. As a
            // 32-bit value, its decimal form ranges from 0 to 4294967295.
            long dexCrc = ze.getCrc();
            Logger.log("NTApplication", "DexCrc32:" + dexCrc);
            return dexChecksum = dexCrc + "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String computeApkHash(Context context) {
        if (!TextUtils.isEmpty(apkHash)) {
            return apkHash;
        }

        String apkPath = context.getPackageCodePath();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = new byte[1024];
            int byteCount;
            FileInputStream fis = new FileInputStream(new File(apkPath));
            // Reads in 1 KB chunks until read returns -1 at end of file.
            while ((byteCount = fis.read(bytes)) > 0) {
                digest.update(bytes, 0, byteCount);
            }
            // Signum 1 keeps the 20-byte digest nonnegative. toString(16) drops leading zeros, so
            // a digest starting with byte 0x0a gives a string starting with a, shorter than 40
            // characters.
            BigInteger bi = new BigInteger(1, digest.digest());
            String sha = bi.toString(16);
            fis.close();
            Logger.log("NTApplication", "HashCode:" + sha);
            return apkHash = sha;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; apkHash stays empty.
        return "";
    }
}
