/*
 * Stand-in, not part of the program: the USB-to-CAN adapter's JNI wrapper (usb2canwrapped.dll), built by the
 * pom with gcc as a shared library under that name. Its natives are those of com.tallevio.jni.UsbToCan; each one
 * hands its call to the simulated bus stubs.usb2can.SimulatedBus (SimulatedBus.kt in this folder).
 */
#include <jni.h>

/* Looked up from a native method of UsbToCan, so FindClass uses that class's loader. */
static jclass bus_class(JNIEnv *env)
{
    static jclass bus = NULL;
    if (bus == NULL) {
        jclass local = (*env)->FindClass(env, "stubs/usb2can/SimulatedBus");
        if (local == NULL) {
            return NULL;
        }
        bus = (jclass) (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return bus;
}

static jmethodID bus_method(JNIEnv *env, jclass bus, const char *name, const char *signature)
{
    return bus == NULL ? NULL : (*env)->GetStaticMethodID(env, bus, name, signature);
}

#define STATUS_RESULT "Lcom/tallevio/usb2can/GetStatusResult;"
#define READ_RESULT "Lcom/tallevio/usb2can/ReadResult;"
#define CANAL_MSG "Lcom/tallevio/usb2can/CanalMsg;"

JNIEXPORT jlong JNICALL Java_com_tallevio_jni_UsbToCan_CanalGetVersion(JNIEnv *env, jobject self)
{
    jclass bus = bus_class(env);
    jmethodID method = bus_method(env, bus, "version", "()J");
    return method == NULL ? 0 : (*env)->CallStaticLongMethod(env, bus, method);
}

JNIEXPORT jlong JNICALL Java_com_tallevio_jni_UsbToCan_CanalOpen(JNIEnv *env, jobject self, jstring config, jlong flags)
{
    jclass bus = bus_class(env);
    jmethodID method = bus_method(env, bus, "open", "(Ljava/lang/String;J)J");
    return method == NULL ? 0 : (*env)->CallStaticLongMethod(env, bus, method, config, flags);
}

JNIEXPORT jint JNICALL Java_com_tallevio_jni_UsbToCan_CanalClose(JNIEnv *env, jobject self, jlong handle)
{
    jclass bus = bus_class(env);
    jmethodID method = bus_method(env, bus, "close", "(J)I");
    return method == NULL ? -1 : (*env)->CallStaticIntMethod(env, bus, method, handle);
}

JNIEXPORT jobject JNICALL Java_com_tallevio_jni_UsbToCan_CanalGetStatus(JNIEnv *env, jobject self, jlong handle)
{
    jclass bus = bus_class(env);
    jmethodID method = bus_method(env, bus, "status", "(J)" STATUS_RESULT);
    return method == NULL ? NULL : (*env)->CallStaticObjectMethod(env, bus, method, handle);
}

JNIEXPORT jint JNICALL Java_com_tallevio_jni_UsbToCan_CanalSend(JNIEnv *env, jobject self, jlong handle, jobject msg)
{
    jclass bus = bus_class(env);
    jmethodID method = bus_method(env, bus, "send", "(J" CANAL_MSG ")I");
    return method == NULL ? -1 : (*env)->CallStaticIntMethod(env, bus, method, handle, msg);
}

/* The simulated units answer at once, so the send never waits for its timeout. */
JNIEXPORT jint JNICALL Java_com_tallevio_jni_UsbToCan_CanalBlockingSend(JNIEnv *env, jobject self, jlong handle, jobject msg,
                                                                        jlong timeout)
{
    return Java_com_tallevio_jni_UsbToCan_CanalSend(env, self, handle, msg);
}

JNIEXPORT jobject JNICALL Java_com_tallevio_jni_UsbToCan_CanalReceive(JNIEnv *env, jobject self, jlong handle)
{
    jclass bus = bus_class(env);
    jmethodID method = bus_method(env, bus, "receive", "(J)" READ_RESULT);
    return method == NULL ? NULL : (*env)->CallStaticObjectMethod(env, bus, method, handle);
}
