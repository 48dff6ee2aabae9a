/* Stand-in for the game's native library: JNIHelper's native methods, each reporting its call
   through android.util.Log (tag "GameNative"). */
#include <jni.h>

static void report(JNIEnv *env, const char *message, jstring sku) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring text = (*env)->NewStringUTF(env, message);
    if (sku != NULL) {
        jclass string = (*env)->FindClass(env, "java/lang/String");
        jmethodID concat = (*env)->GetMethodID(env, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
        text = (*env)->CallObjectMethod(env, text, concat, sku);
    }
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "GameNative"), text);
}

JNIEXPORT void JNICALL Java_games_spearmint_matchsticks_JNIHelper_handleFinishGame(JNIEnv *env, jclass cls) {
    report(env, "handleFinishGame", NULL);
}

JNIEXPORT void JNICALL Java_games_spearmint_matchsticks_JNIHelper_handleRewardedVideoComplete(JNIEnv *env, jclass cls) {
    report(env, "handleRewardedVideoComplete", NULL);
}

JNIEXPORT void JNICALL Java_games_spearmint_matchsticks_JNIHelper_handlePurchaseComplete(JNIEnv *env, jclass cls, jstring sku) {
    report(env, "handlePurchaseComplete ", sku);
}
