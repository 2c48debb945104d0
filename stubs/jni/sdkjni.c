/*
 * Stand-in for libsdkjni, the JNI bridge of the native IM core that app.core2.NativeApi loads: it
 * implements the native IApiFacade.create by handing the call to the Java replacement of the core,
 * com.zallavo.sdk.core.CoreFacade.create (stubs/java). Built by build/jni.sh.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL
Java_com_zallavo_sdk_api_IApiFacade_create(JNIEnv *env, jclass facade, jstring databaseDir,
                                           jstring fileRoot, jstring resourceDir, jstring version)
{
    /* FindClass uses the class loader of IApiFacade, the caller, which also holds the Java core. */
    jclass core = (*env)->FindClass(env, "com/zallavo/sdk/core/CoreFacade");
    if (core == NULL) {
        return NULL;
    }
    jmethodID create = (*env)->GetStaticMethodID(env, core, "create",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/zallavo/sdk/api/IApiFacade;");
    if (create == NULL) {
        return NULL;
    }
    return (*env)->CallStaticObjectMethod(env, core, create, databaseDir, fileRoot, resourceDir, version);
}
