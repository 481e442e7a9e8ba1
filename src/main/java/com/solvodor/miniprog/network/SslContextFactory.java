/*
 * Creates the SSL socket factory for HTTPS and prefers mutual TLS built from two bundled assets.
 * These are a PKCS12 client key store and a trust store, each opened with a password from
 * AppConfig. If an asset cannot be opened, the code falls back to TLS checked against the
 * platform's default trust store. If the stores open but loading fails, it returns null. The
 * nested verifier and trust manager delegate every check to platform defaults.
 */
package com.solvodor.miniprog.network;

import android.content.Context;
import android.content.res.AssetManager;

import com.solvodor.miniprog.config2.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 获取安全的SSL 连接
 * <p>
 * <b>Package:</b> com.solvodor.miniprog.network
 * <p>
 * <b>Description:</b> 获取安全的SSL 连接
 * <p>
 */
public final class SslContextFactory {
    //keyStore密码
    private static final String clientKeyPassword = AppConfig.gesturePin;
    //trustStore密码
    private static final String trustStorePassword = AppConfig.lockPin;

    /**
     * Opens both streams first, so an unreadable asset selects the fallback, while later errors
     * give null instead.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) {
        InputStream is;
        InputStream isServer;
        AssetManager assetManager;

        try {
            assetManager = context.getAssets();
            is = assetManager.open("client.p12");
            isServer = assetManager.open("server.bks");
            if (is == null || isServer == null) {
                return createTrustAllSocketFactory();
            }
        } catch (Exception ex) {
            // Any failure opening either asset, including a missing file, ends up here.
            return createTrustAllSocketFactory();
        }
        try {
            return createCASocketFactory(isServer, is);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Closes both streams whether creation succeeded or not, because the key stores are
            // fully loaded by then.
            try {
                isServer.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Takes the trust store first and the key store second, the reverse of the caller's opening
     * order. The trust store uses the platform's default key store type and decides which servers
     * are accepted. The PKCS12 store supplies the client certificate and private key sent when a
     * server requests one.
     */
    private static SSLSocketFactory  createCASocketFactory(InputStream mTruststoreInputStream, InputStream mKeystoreInputStream) throws Exception{
        SSLContext sslContext = null;
        KeyStore trustStore;
        KeyStore keyStore;
        sslContext = SSLContext.getInstance("TLS");
        trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(mTruststoreInputStream, trustStorePassword.toCharArray());
        keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(mKeystoreInputStream, clientKeyPassword.toCharArray());
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // This password must also unlock the private key entry inside the PKCS12 file.
        keyManagerFactory.init(keyStore, clientKeyPassword.toCharArray());
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }

    /**
     * 获取使用系统信任证书的SSL 连接
     *
     * @return
     */
    public static SSLSocketFactory createTrustAllSocketFactory() {
        // Stays null if TLS is unavailable or init throws, since the catch discards the exception.
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so this context presents no client certificate.
            sslContext.init(null, new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception ex) {
        }
        return socketFactory;
    }

    /**
     * 使用系统默认校验的 Hostname Verifier
     */
    public static final class DefaultHostnameVerifier implements HostnameVerifier {

        /**
         * Reads the current HttpsURLConnection default verifier at each call and defers to it.
         */
        public final boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * 使用系统默认证书校验的 X509 Trust Manager
     */
    final static class SystemTrustManager implements X509TrustManager {

        private static X509TrustManager systemTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's installed CA certificates;
                // the first X509TrustManager found is used.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            // Reached only if the factory offered no X509TrustManager; the exception fails the
            // handshake.
            throw new CertificateException("No system X509TrustManager");
        }

        public final void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            // A new system trust manager is looked up for each check rather than kept in a field.
            systemTrustManager().checkClientTrusted(x509Certificates, s);
        }

        public final void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            systemTrustManager().checkServerTrusted(x509Certificates, s);
        }

        public final X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
