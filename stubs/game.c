/* Stand-in for the native library `game`, the game in C++ (not rebuilt): logs what the game is told, under the tag `game`. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_fenridex_tuiyou_princessActivity_payResultCall(JNIEnv *env, jobject activity, jint payId, jboolean payState)
{
	char text[64];
	snprintf(text, sizeof text, "payResultCall %d %s", (int) payId, payState ? "true" : "false");
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}
