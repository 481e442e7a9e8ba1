/*
 * Stand-in for the OTP SDK's native library libISOTP, which can't be had: a thin JNI shim that
 * hands each native method of cn.com.brivotia.otpsdk to the static method of the same job in the
 * Java class isotp.ISOTP (stubs/main), which does the work. Built by build/prepare.sh with gcc.
 */
#include <jni.h>

/* The class is found through the loader of the class that declared the calling native method. */
static jmethodID find(JNIEnv *env, jclass *cls, const char *name, const char *sig) {
    *cls = (*env)->FindClass(env, "isotp/ISOTP");
    return *cls ? (*env)->GetStaticMethodID(env, *cls, name, sig) : NULL;
}

#define CALL(type, fail, name, sig, ...) \
    jclass cls; \
    jmethodID m = find(env, &cls, name, sig); \
    return m ? (*env)->CallStatic##type##Method(env, cls, m, __VA_ARGS__) : fail;

JNIEXPORT jboolean JNICALL Java_cn_com_brivotia_otpsdk_OTPSDK_initNative(JNIEnv *env, jobject self, jobject context) {
    CALL(Boolean, JNI_FALSE, "init", "(Landroid/content/Context;)Z", context)
}

JNIEXPORT jboolean JNICALL Java_cn_com_brivotia_otpsdk_Authenticator_setPINNative(JNIEnv *env, jobject self, jstring pin) {
    CALL(Boolean, JNI_FALSE, "setPIN", "(Ljava/lang/String;)Z", pin)
}

JNIEXPORT jboolean JNICALL Java_cn_com_brivotia_otpsdk_Authenticator_hasPINNative(JNIEnv *env, jobject self) {
    CALL(Boolean, JNI_FALSE, "hasPIN", "()Z", NULL)
}

JNIEXPORT jint JNICALL Java_cn_com_brivotia_otpsdk_Authenticator_verifyPINNative(JNIEnv *env, jobject self, jstring pin) {
    CALL(Int, -1, "verifyPIN", "(Ljava/lang/String;)I", pin)
}

JNIEXPORT jint JNICALL Java_cn_com_brivotia_otpsdk_Authenticator_changePINNative(JNIEnv *env, jobject self, jstring oldPIN, jstring newPIN) {
    CALL(Int, -1, "changePIN", "(Ljava/lang/String;Ljava/lang/String;)I", oldPIN, newPIN)
}

JNIEXPORT jboolean JNICALL Java_cn_com_brivotia_otpsdk_UserGenerator_generateNative(JNIEnv *env, jobject self, jstring userId) {
    CALL(Boolean, JNI_FALSE, "generateUser", "(Ljava/lang/String;)Z", userId)
}

JNIEXPORT jboolean JNICALL Java_cn_com_brivotia_otpsdk_UserGenerator_deleteUserNative(JNIEnv *env, jobject self, jstring userId) {
    CALL(Boolean, JNI_FALSE, "deleteUser", "(Ljava/lang/String;)Z", userId)
}

JNIEXPORT jobjectArray JNICALL Java_cn_com_brivotia_otpsdk_UserGenerator_getSerialAndActiveCodeNative(JNIEnv *env, jobject self, jstring userId) {
    CALL(Object, NULL, "getSerialAndActiveCode", "(Ljava/lang/String;)[Ljava/lang/String;", userId)
}

JNIEXPORT jobjectArray JNICALL Java_cn_com_brivotia_otpsdk_UserGenerator_getAllUsersNative(JNIEnv *env, jobject self) {
    CALL(Object, NULL, "getAllUsers", "()[Ljava/lang/String;", NULL)
}

JNIEXPORT jstring JNICALL Java_cn_com_brivotia_otpsdk_OTPGenerator_generateNative(JNIEnv *env, jobject self, jstring userSerial,
        jint keyType, jint digits, jlong seconds, jint period, jstring extra) {
    CALL(Object, NULL, "generate", "(Ljava/lang/String;IIJILjava/lang/String;)Ljava/lang/String;",
         userSerial, keyType, digits, seconds, period, extra)
}
