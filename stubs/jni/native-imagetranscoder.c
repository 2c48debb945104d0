/*
 * Stand-in for Fresco's libnative-imagetranscoder, whose Android builds a JVM can't load: the two native
 * calls of NativeJpegTranscoder, which resizes and turns JPEGs, handed to the Java replacement
 * com.facebook.imagepipeline.nativecode.JpegTranscoding (stubs/java). Built by build/jni.sh.
 */
#include <jni.h>

static void transcode(JNIEnv *env, jobject in, jobject out, jint rotationAngle, jint exifOrientation,
                      jint scaleNumerator, jint quality)
{
    /* FindClass uses the class loader of NativeJpegTranscoder, the caller, which also holds the stand-in. */
    jclass transcoding = (*env)->FindClass(env, "com/facebook/imagepipeline/nativecode/JpegTranscoding");
    if (transcoding == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, transcoding, "transcode",
            "(Ljava/io/InputStream;Ljava/io/OutputStream;IIII)V");
    if (method == NULL) {
        return;
    }
    (*env)->CallStaticVoidMethod(env, transcoding, method, in, out, rotationAngle, exifOrientation,
                                 scaleNumerator, quality);
}

JNIEXPORT void JNICALL
Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_nativeTranscodeJpeg(JNIEnv *env, jclass transcoder,
        jobject in, jobject out, jint rotationAngle, jint scaleNumerator, jint quality)
{
    transcode(env, in, out, rotationAngle, 0, scaleNumerator, quality);
}

JNIEXPORT void JNICALL
Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_nativeTranscodeJpegWithExifOrientation(JNIEnv *env,
        jclass transcoder, jobject in, jobject out, jint exifOrientation, jint scaleNumerator, jint quality)
{
    transcode(env, in, out, 0, exifOrientation, scaleNumerator, quality);
}
