package com.solvodor.miniprog.network;

import android.content.Context;
import android.text.TextUtils;

import com.solvodor.miniprog.libs.okhttp3.HttpUrl;
import com.solvodor.miniprog.libs.okhttp3.l;
import com.solvodor.miniprog.libs.okhttp3.m;
import com.solvodor.miniprog.libs.okhttp3.w;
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
    private static w httpClient;
    private static SSLSocketFactory sslSocketFactory;
    private static m cookieJar;

    /**
     * Creates the factory lazily without synchronization, so concurrent first calls may each build
     * one. A null result is not cached and is rebuilt on the next call.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        if (sslSocketFactory == null) {
            sslSocketFactory = SslContextFactory.createSslSocketFactory(context);
        }
        return sslSocketFactory;
    }

    public static w createHttpClient() {
        return new w.a().a();
    }

    public static m createCookieJar() {
        return new m() {
            private final HashMap<String, List<l>> cookies = new HashMap<>();

            @Override
            public final void a(HttpUrl url, List<l> list) {
                Logger.logWithTag("NTOkHttpClient", url.toString());
                for (l cookie : list) {
                    Logger.logWithTag("NTOkHttpClient", cookie.a_4 + " = " + cookie.b);
                }

                // Cookies are keyed by url.b alone, so all paths under that key share one list.
                List<l> cookies = this.cookies.get(url.b);
                if (cookies != null) {
                    // Keep the previous session cookie when the response does not send a new one
                    boolean jsessionCookie = false;
                    for (l cookie : list) {
                        if (cookie.a_4.equals("JSESSIONID")) {
                            jsessionCookie = true;
                            break;
                        }
                    }
                    // A response that lacks JSESSIONID inherits the stored one. For example,
                    // incoming [a=1] over a stored [JSESSIONID=x, b=2] gives [a=1, JSESSIONID=x],
                    // and b=2 is dropped.
                    if (!jsessionCookie) {
                        List<l> newList = new ArrayList<>(list);
                        for (l cookie : cookies) {
                            if (cookie.a_4.equals("JSESSIONID")) {
                                newList.add(cookie);
                                break;
                            }
                        }
                        list = newList;
                    }
                    // Replaces the whole stored list instead of merging, so only JSESSIONID
                    // survives from earlier responses.
                    this.cookies.put(url.b, list);
                } else {
                    this.cookies.put(url.b, list);
                }
            }

            @Override
            public final List<l> a(HttpUrl url) {
                List<l> cookies = this.cookies.get(url.b);
                if (cookies != null) {
                    return cookies;
                } else {
                    // Returns a fresh empty list for an unknown key and stores nothing.
                    return new ArrayList<>();
                }
            }
        };
    }


    /**
     * Caches the CRC32 of classes.dex as a decimal string. A failure returns an empty string and
     * leaves the cache empty.
     */
    public static String computeDexChecksum(Context context) {
        if (!TextUtils.isEmpty(dexChecksum)) {
            return dexChecksum;
        }
        try {
            String apkPath = context.getPackageCodePath();
            ZipFile zf = new ZipFile(apkPath);
            // Throws a NullPointerException, which is not caught here, when the archive has no
            // classes.dex entry.
            ZipEntry ze = zf.getEntry("classes.dex");
            long dexCrc = ze.getCrc();
            Logger.logWithTag("NTApplication", "DexCrc32:" + dexCrc);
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
            while ((byteCount = fis.read(bytes)) > 0) {
                digest.update(bytes, 0, byteCount);
            }
            // Treats the digest as positive and prints it in base 16 without leading zeros, so the
            // text can be shorter than 40 characters.
            BigInteger bi = new BigInteger(1, digest.digest());
            String sha = bi.toString(16);
            fis.close();
            Logger.logWithTag("NTApplication", "HashCode:" + sha);
            return apkHash = sha;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
