/*
 * Stand-in for the native libraries that app.core2.NativeApi loads beside the core's JNI bridge (curl,
 * gnustl_shared, kook-sdk, protobuf_lite): the Java replacement of the core needs none of their code, so
 * each is built from this empty unit by build/jni.sh, to be found by System.loadLibrary.
 */
int kook_stub_library;
