/*
 * Replacement of the native security library ntesafe (which can't be had): a thin JNI shim.
 * Each native method of com.solvodor.esafejni.SafeUtil calls the static method of the same name
 * of ntesafe.NtEsafe (stubs/main), passing the SafeUtil object and the arguments, and returns its
 * result. A Java exception thrown there is passed on to the caller.
 */
#include <jni.h>

static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "ntesafe/NtEsafe");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

static jobject call(JNIEnv *env, jobject self, const char *name, const char *sig, jobject arg) {
    jclass cls;
    jmethodID m = find(env, &cls, name, sig);
    return m ? (*env)->CallStaticObjectMethod(env, cls, m, self, arg) : NULL;
}

#define BYTES(name) \
    JNIEXPORT jbyteArray JNICALL Java_com_solvodor_esafejni_SafeUtil_##name(JNIEnv *env, jobject self, jbyteArray data) { \
        return (jbyteArray) call(env, self, #name, "(Ljava/lang/Object;[B)[B", data); \
    }
#define FILE_BYTES(name) \
    JNIEXPORT jbyteArray JNICALL Java_com_solvodor_esafejni_SafeUtil_##name(JNIEnv *env, jobject self, jstring path) { \
        return (jbyteArray) call(env, self, #name, "(Ljava/lang/Object;Ljava/lang/String;)[B", path); \
    }

BYTES(encrypt3Des)
BYTES(decrypt3Des)
BYTES(rsaEncryptByPublicKey)
BYTES(rsaDecryptByPublicKey)
BYTES(rsaEncryptByPrivateKey)
BYTES(rsaDecryptByPrivateKey)
BYTES(encryptRequest)
BYTES(decryptResponse)
FILE_BYTES(encryptFile)
FILE_BYTES(decryptFile)

JNIEXPORT jboolean JNICALL Java_com_solvodor_esafejni_SafeUtil_verify(JNIEnv *env, jobject self, jobject context) {
    jclass cls;
    jmethodID m = find(env, &cls, "verify", "(Ljava/lang/Object;Ljava/lang/Object;)Z");
    return m ? (*env)->CallStaticBooleanMethod(env, cls, m, self, context) : JNI_FALSE;
}
