/*
 * Stand-in for the app's native "keys" library (libkeys.so), which SplashScreen loads. The real
 * library is not part of this project; this one returns settings from the environment instead:
 *   getNativeKey2 -> STMS_BASE_URL  (base URL of the web service, e.g. the stand-in server on 127.0.0.1)
 *   getNativeKey3 -> STMS_VERSION   (the app version sent with each request)
 *   getNativeKey4 -> STMS_SIGNATURE (the expected signature digest that SplashScreen compares)
 * An unset variable gives an empty string.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name)
{
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_com_tcs_stms_stms_SplashScreen_getNativeKey2(JNIEnv *env, jobject self)
{
    return setting(env, "STMS_BASE_URL");
}

JNIEXPORT jstring JNICALL Java_com_tcs_stms_stms_SplashScreen_getNativeKey3(JNIEnv *env, jobject self)
{
    return setting(env, "STMS_VERSION");
}

JNIEXPORT jstring JNICALL Java_com_tcs_stms_stms_SplashScreen_getNativeKey4(JNIEnv *env, jobject self)
{
    return setting(env, "STMS_SIGNATURE");
}
