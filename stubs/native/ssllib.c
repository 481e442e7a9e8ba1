/*
 * Stand-in for the native library ssllib of com.solvodor.common.network.NTSSLSocketFactory, which
 * can't be had: it holds the passwords of the client and trust keystores shipped as assets
 * (client.p12, server.bks). No such keystore ships here, so NTSSLSocketFactory takes its one-way
 * factory (trusting the CA of ca.crt) and never asks for them; both answer an empty password.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_solvodor_common_network_NTSSLSocketFactory_jniGetKeyStore(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_solvodor_common_network_NTSSLSocketFactory_jniGetKeyStoreTrust(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}
