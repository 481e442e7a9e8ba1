/*
 * Builds the SSLSocketFactory used for TLS connections. When both client.p12 and server.bks open
 * from assets, it loads the client key pair and the server trust store with passwords returned by
 * native methods in ssllib. It then returns a factory that presents the client certificate and
 * trusts only that store. If either asset is missing, it falls back to a factory whose trust
 * manager checks server chains against ca.crt from assets. The Context given to getSocketFactory
 * is kept in a static field for that trust manager, and a separate hostname verifier accepts a
 * single fixed host.
 */
package com.solvodor.common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solvodor.common.log.NTLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class NTSSLSocketFactory {

    /**
     * Set by getSocketFactory before any factory is built; TrustAllManager reads it during
     * handshakes to open ca.crt and to show a toast.
     */
    private static Context contextF;

    static {
        // Runs once when the class initializes; if the library cannot load, the class fails to
        // initialize and none of its methods can be used.
        System.loadLibrary("ssllib");
    }
    private static final String KEY_STORE_TYPE_BKS = "bks";
    /**
     * Type of the client keystore; the trust store uses the platform default type instead.
     */
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";

    // 获取 客户端证书 SocketFactory
    public static SSLSocketFactory getSocketFactory(Context context) {
        contextF = context;
        InputStream certificate_p12 = null;
        InputStream certificate_server = null;
        try {
            // An exception on this first open skips the second one, leaving both streams null.
            certificate_p12 = context.getAssets().open("client.p12");
            certificate_server = context.getAssets().open("server.bks");
        } catch (Exception e) {
            // a missing asset falls through to the fallback factory below
        }

        // Despite the wording of the comment below, the fallback still checks server chains,
        // against ca.crt inside TrustAllManager.
        if (certificate_p12 == null || certificate_server == null) {
            // 配置为null，使用不校验的SocketFactory
            return NTSSLSocketFactory.createSSLSocketFactory();
        }
        try {
            SSLContext sslContext =  SSLContext.getInstance("TLS");

            KeyStore certificate_truststore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loaded with the platform's default keystore type, which on Android is BKS, matching
            // the asset name.
            certificate_truststore.load(certificate_server, jniGetKeyStoreTrust().toCharArray());

            KeyStore certificate_p12_store = KeyStore.getInstance(KEY_STORE_TYPE_P12);
            certificate_p12_store.load(certificate_p12, jniGetKeyStore().toCharArray());

            TrustManagerFactory truststoreFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            truststoreFactory.init(certificate_truststore);

            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same native password unlocks both the PKCS12 file and the private key inside it,
            // so the two must match.
            keyManagerFactory.init(certificate_p12_store, jniGetKeyStore().toCharArray());

            // Key managers present the client certificate; trust managers accept only servers
            // whose chain leads to an entry in server.bks.
            sslContext.init(
                    keyManagerFactory.getKeyManagers(),
                    truststoreFactory.getTrustManagers(),
                    new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure while loading or initializing is logged, and the method then returns
            // null, so callers must handle a null factory.
            NTLog.e("e:", e.getMessage());
        } finally {
            try {
                // Also runs after the successful return; both streams are non-null here because
                // the null case returned before the try.
                certificate_server.close();
                certificate_p12.close();
            } catch (IOException e) {
                NTLog.e("e:", e.getMessage());
            }
        }
        return null;
    }
    /**
     * Implemented natively in ssllib: jniGetKeyStore supplies the PKCS12 password and
     * jniGetKeyStoreTrust the trust-store password.
     */
    public static native String jniGetKeyStore();
    public static native String jniGetKeyStoreTrust();

    // 获取 单向证书 SocketFactory
    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssl = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers, so no client certificate is sent; every trust decision goes to
            // TrustAllManager.
            sslContext.init(null, new TrustManager[]{new TrustAllManager()},new SecureRandom());
            ssl = sslContext.getSocketFactory();
        } catch (Exception e) {
            // returns null on failure
        }

        // Null if TLS is unavailable or init throws.
        return ssl;
    }

    private static class TrustAllManager implements X509TrustManager {

        private TrustAllManager() {
        }

        /**
         * Left empty: for sockets this factory creates as the client, only server chains are
         * checked.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

            X509TrustManager caTrustManager;
            try {
                // ca.crt is read and parsed again on every handshake, because no trust manager is
                // cached.
                caTrustManager = loadCaTrustManager();
            } catch (Exception e) {
                // Handshakes run off the main thread; the toast is shown on it.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(contextF,"安装包不完整",Toast.LENGTH_LONG).show());
                // Wrapping the error as CertificateException makes the handshake fail instead of
                // going on without a CA.
                throw new CertificateException(e);
            }

            try {
                caTrustManager.checkServerTrusted(x509Certificates, s);
            } catch (CertificateException e) {
                // Logs and then rethrows, so an untrusted chain still aborts the handshake.
                NTLog.e("NTSSLSocketFactory", e.getLocalizedMessage());
                throw e;
            }
        }

        private static X509TrustManager loadCaTrustManager() throws Exception {
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            // Needs contextF, which getSocketFactory always sets before building this fallback
            // factory.
            InputStream ca_buf = new BufferedInputStream(contextF.getAssets().open("ca.crt"));
            try {
                Certificate ca_cert = certificatefactory.generateCertificate(ca_buf);
                KeyStore ca_store = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty store, which setCertificateEntry then fills
                // with the single CA.
                ca_store.load(null, null);
                ca_store.setCertificateEntry("ca", ca_cert);
                TrustManagerFactory caFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                caFactory.init(ca_store);
                // Returns the first X509TrustManager the factory offers; the default factories
                // normally supply exactly one.
                for (TrustManager tm : caFactory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
                throw new CertificateException("no X509TrustManager");
            } finally {
                // Closes the asset stream whether parsing succeeds or throws.
                ca_buf.close();
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports no accepted issuers; the chain check above does not rely on this list.
            return new X509Certificate[0];
        }
    }

    // 域名校验

    public static class TrustAllHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Exact, case-sensitive match, so any other host, including a subdomain or different
            // letter case, fails verification.
            boolean res = "service.example".equals(s);
            return res;
        }
    }
}
