/*
 * Stand-in for the game's native library (libpandalib), which is not part of this project.
 * Each entry point of com.solvotro.gamecore.NdkInteropClass does no game logic: it prints one
 * line, its name and its arguments, through java.lang.System.out, and the boolean ones return
 * true.
 */
#include <jni.h>
#include <stdarg.h>

/* types holds one letter an argument: I for jint, F for jfloat, L for an object. */
static void say(JNIEnv *env, const char *name, const char *types, ...)
{
    jclass builder = (*env)->FindClass(env, "java/lang/StringBuilder");
    jobject line = (*env)->NewObject(env, builder,
        (*env)->GetMethodID(env, builder, "<init>", "(Ljava/lang/String;)V"),
        (*env)->NewStringUTF(env, name));
    jmethodID appendChar = (*env)->GetMethodID(env, builder, "append", "(C)Ljava/lang/StringBuilder;");
    va_list args;
    va_start(args, types);
    for (; *types; types++) {
        jvalue value;
        const char *signature;
        if (*types == 'I') {
            value.i = va_arg(args, jint);
            signature = "(I)Ljava/lang/StringBuilder;";
        } else if (*types == 'F') {
            value.f = (jfloat) va_arg(args, double);
            signature = "(F)Ljava/lang/StringBuilder;";
        } else {
            value.l = va_arg(args, jobject);
            signature = "(Ljava/lang/Object;)Ljava/lang/StringBuilder;";
        }
        (*env)->CallObjectMethod(env, line, appendChar, (jchar) ' ');
        (*env)->CallObjectMethodA(env, line, (*env)->GetMethodID(env, builder, "append", signature), &value);
    }
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
        (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    (*env)->CallVoidMethod(env, out,
        (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/Object;)V"), line);
}

#define ENTRY(type, name) JNIEXPORT type JNICALL Java_com_solvotro_gamecore_NdkInteropClass_##name

ENTRY(jboolean, androidGameInitEnv)(JNIEnv *env, jclass cls, jint screenWidth, jint screenHeight, jstring dataPath)
{
    say(env, "androidGameInitEnv", "IIL", screenWidth, screenHeight, dataPath);
    return JNI_TRUE;
}

ENTRY(jboolean, androidGameInit)(JNIEnv *env, jclass cls, jint screenWidth, jint screenHeight, jstring dataPath)
{
    say(env, "androidGameInit", "IIL", screenWidth, screenHeight, dataPath);
    return JNI_TRUE;
}

ENTRY(void, androidGameRender)(JNIEnv *env, jclass cls)
{
    say(env, "androidGameRender", "");
}

ENTRY(void, androidGameUpdate)(JNIEnv *env, jclass cls, jfloat delta)
{
    say(env, "androidGameUpdate", "F", delta);
}

ENTRY(void, androidGameShutdown)(JNIEnv *env, jclass cls)
{
    say(env, "androidGameShutdown", "");
}

ENTRY(void, androidConfirmShutdown)(JNIEnv *env, jclass cls)
{
    say(env, "androidConfirmShutdown", "");
}

ENTRY(void, androidGamePause)(JNIEnv *env, jclass cls)
{
    say(env, "androidGamePause", "");
}

ENTRY(void, androidGmaeResume)(JNIEnv *env, jclass cls)
{
    say(env, "androidGmaeResume", "");
}

ENTRY(void, androidTouchBegin)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint pointerId)
{
    say(env, "androidTouchBegin", "FFI", x, y, pointerId);
}

ENTRY(void, androidTouchMove)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint pointerId)
{
    say(env, "androidTouchMove", "FFI", x, y, pointerId);
}

ENTRY(void, androidTouchEnd)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint pointerId)
{
    say(env, "androidTouchEnd", "FFI", x, y, pointerId);
}

ENTRY(void, androidAccelerometer)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    say(env, "androidAccelerometer", "FFF", x, y, z);
}
