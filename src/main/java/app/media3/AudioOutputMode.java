package app.media3;

/**
 * Where audio is played: the loudspeaker, or the earpiece (or a headset when one is connected).
 */
public enum AudioOutputMode {
    SpeakerOn,
    SpeakerOff
}
