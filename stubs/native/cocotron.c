/*
 * Stand-in for the native game library "cocotron": each JNI function that the Java side calls
 * logs one line through android.util.Log under the tag "cocotron", naming the call and what it
 * received. No game runs here.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void logLine(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "cocotron");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, d, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* Appends the separator and the text (or "null") to line, cut at the buffer's end. */
static void append(JNIEnv *env, char *line, size_t size, const char *separator, jstring text) {
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	size_t used = strlen(line);
	snprintf(line + used, size - used, "%s%s", separator, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_nortanix_PlanetX_Main_nativeOnStart(JNIEnv *env, jclass cls) {
	logLine(env, "nativeOnStart");
}

JNIEXPORT void JNICALL Java_com_nortanix_PlanetX_Main_nativeDestroy(JNIEnv *env, jclass cls) {
	logLine(env, "nativeDestroy");
}

JNIEXPORT void JNICALL Java_com_nortanix_PlanetX_Main_nativeGlobalNote(JNIEnv *env, jclass cls, jstring note) {
	char line[4096] = "nativeGlobalNote";
	append(env, line, sizeof line, " ", note);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_nortanix_PlanetX_Main_nativeGlobalNoteWithParams(JNIEnv *env, jclass cls,
		jstring note, jobjectArray keys, jobjectArray values) {
	char line[4096] = "nativeGlobalNoteWithParams";
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	jsize count = (*env)->GetArrayLength(env, keys);
	append(env, line, sizeof line, " ", note);
	for (jsize i = 0; i < count; i++) {
		jstring key = (*env)->GetObjectArrayElement(env, keys, i);
		jobject value = (*env)->GetObjectArrayElement(env, values, i);
		jstring text = (*env)->CallStaticObjectMethod(env, string, valueOf, value);
		append(env, line, sizeof line, " ", key);
		append(env, line, sizeof line, "=", text);
		(*env)->DeleteLocalRef(env, text);
		(*env)->DeleteLocalRef(env, value);
		(*env)->DeleteLocalRef(env, key);
	}
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_nortanix_PlanetX_Main_00024VideoRender_movieDidEnd(JNIEnv *env, jobject render, jint textureName) {
	char line[64];
	snprintf(line, sizeof line, "movieDidEnd %d", (int) textureName);
	logLine(env, line);
}
