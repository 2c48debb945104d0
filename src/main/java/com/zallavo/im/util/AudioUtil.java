/*
 * Native Speex binding: initSpeex returns a handle that SpeexDenoiseData and deInitSpeex take.
 */
package com.zallavo.im.util;

public class AudioUtil {

    static {
        System.loadLibrary("VoiceUtil");       // 加载自己的库
    }

    public static native long initSpeex();

    public static native void SpeexDenoiseData(long speexState, short[] shorts);

    public static native void deInitSpeex(long speexState);
}
