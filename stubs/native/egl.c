/* Stand-in for the device's EGL driver, which the Robolectric host lacks: the JVM loads it as an
 * agent (-agentpath), and it answers the EGLImpl calls that CustomApplication makes with one
 * display and one config whose pbuffer limit is MAX_PBUFFER. */
#include <jni.h>

#define MAX_PBUFFER 4096
#define EGL_MAX_PBUFFER_HEIGHT 0x302A
#define EGL_MAX_PBUFFER_WIDTH 0x302C

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_EGLImpl__1nativeClassInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jlong JNICALL Java_com_google_android_gles_1jni_EGLImpl__1eglGetDisplay(JNIEnv *env, jobject egl, jobject display)
{
	return 1;
}

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglInitialize(JNIEnv *env, jobject egl,
		jobject display, jintArray version)
{
	jint v[2] = { 1, 4 };
	if (version != NULL)
		(*env)->SetIntArrayRegion(env, version, 0, 2, v);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglChooseConfig(JNIEnv *env, jobject egl,
		jobject display, jintArray attribs, jobjectArray configs, jint size, jintArray count)
{
	jint one = 1;
	if (configs != NULL && size > 0) {
		jclass cls = (*env)->FindClass(env, "com/google/android/gles_jni/EGLConfigImpl");
		jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
		(*env)->SetObjectArrayElement(env, configs, 0, (*env)->NewObject(env, cls, init, (jlong) 1));
	}
	(*env)->SetIntArrayRegion(env, count, 0, 1, &one);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_google_android_gles_1jni_EGLImpl_eglGetConfigAttrib(JNIEnv *env, jobject egl,
		jobject display, jobject config, jint attribute, jintArray value)
{
	jint v = (attribute == EGL_MAX_PBUFFER_WIDTH || attribute == EGL_MAX_PBUFFER_HEIGHT) ? MAX_PBUFFER : 0;
	(*env)->SetIntArrayRegion(env, value, 0, 1, &v);
	return JNI_TRUE;
}
