/*
 * Stand-in for the game engine, the native library bs1dc, which is not part of this project.
 * It holds only the natives that the Java code declares and lets that code run: it takes what it
 * is handed and does nothing with it. It has no m31 or m32, so BillingService's purchase
 * signature check stays in force.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n1(JNIEnv *env, jclass c, jint dpi, jint width, jint height) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n2(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n3(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n4(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n5(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n6(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n7(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n8(JNIEnv *env, jclass c, jstring s) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n9(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_app_telemetry_DeviceInfoReporter_n57(JNIEnv *env, jclass c, jint sdk) { }

JNIEXPORT jboolean JNICALL Java_uk_co_cyvemex_GameActivity_n24(JNIEnv *env, jclass c) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_uk_co_cyvemex_GameActivity_n51(JNIEnv *env, jclass c) { }
JNIEXPORT void JNICALL Java_uk_co_cyvemex_GameActivity_n52(JNIEnv *env, jclass c) { }

JNIEXPORT void JNICALL Java_uk_co_cyvemex_bs1dc_VideoViewPopup_m35(JNIEnv *env, jclass c) { }
