/*
 * Stand-in for the game engine, the native library bs1dc, which is not part of this project.
 * It holds only the natives that the Java code calls and lets that code run: device facts are
 * printed as the engine receives them, and the other calls do nothing. It has no m31 or m32, so
 * BillingService's purchase signature check stays in force.
 */
#include <jni.h>
#include <stdio.h>

static void fact(JNIEnv *env, const char *name, jstring value) {
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	printf("engine: %s = %s\n", name, text ? text : "(null)");
	fflush(stdout);
	if (text) (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n1(JNIEnv *env, jclass c, jint dpi, jint width, jint height) {
	printf("engine: screen = %d dpi %dx%d\n", dpi, width, height);
	fflush(stdout);
}
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n2(JNIEnv *env, jclass c, jstring s) { fact(env, "package", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n3(JNIEnv *env, jclass c, jstring s) { fact(env, "appVersion", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n4(JNIEnv *env, jclass c, jstring s) { fact(env, "osVersion", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n5(JNIEnv *env, jclass c, jstring s) { fact(env, "model", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n6(JNIEnv *env, jclass c, jstring s) { fact(env, "language", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n7(JNIEnv *env, jclass c, jstring s) { fact(env, "country", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n8(JNIEnv *env, jclass c, jstring s) { fact(env, "androidId", s); }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n9(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n57(JNIEnv *env, jclass c, jint sdk) {
	printf("engine: sdk = %d\n", sdk);
	fflush(stdout);
}

JNIEXPORT jboolean JNICALL Java_uk_co_cyvemex_GameActivity_n24(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_uk_co_cyvemex_GameActivity_n51(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_uk_co_cyvemex_GameActivity_n52(JNIEnv *env, jclass c) { }

JNIEXPORT void JNICALL Java_uk_co_cyvemex_bs1dc_VideoViewPopup_m35(JNIEnv *env, jclass c) { }
