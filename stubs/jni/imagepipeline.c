/*
 * Stand-in for Fresco's libimagepipeline, whose Android builds a JVM can't load: the native memory of
 * NativeMemoryChunk, where Fresco's pools keep fetched image bytes, as plain malloc'd memory, so that images
 * load as on a device. Built by build/jni.sh.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) JNICALL Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

JNIEXPORT jlong CHUNK(nativeAllocate)(JNIEnv *env, jclass chunk, jint size)
{
    return (jlong) (intptr_t) malloc(size);
}

JNIEXPORT void CHUNK(nativeFree)(JNIEnv *env, jclass chunk, jlong address)
{
    free((void *) (intptr_t) address);
}

JNIEXPORT void CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass chunk, jlong address, jbyteArray array,
                                            jint offset, jint count)
{
    (*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *) (intptr_t) address);
}

JNIEXPORT void CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass chunk, jlong address, jbyteArray array,
                                              jint offset, jint count)
{
    (*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void CHUNK(nativeMemcpy)(JNIEnv *env, jclass chunk, jlong destination, jlong source, jint count)
{
    memcpy((void *) (intptr_t) destination, (const void *) (intptr_t) source, count);
}

JNIEXPORT jbyte CHUNK(nativeReadByte)(JNIEnv *env, jclass chunk, jlong address)
{
    return *(const jbyte *) (intptr_t) address;
}
