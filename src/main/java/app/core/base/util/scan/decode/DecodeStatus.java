package app.core.base.util.scan.decode;

/** What the scanning screen shows: NONE while it scans the camera preview. */
public enum DecodeStatus {
    NONE
}
