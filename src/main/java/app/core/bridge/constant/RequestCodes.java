package app.core.bridge.constant;

/**
 * Request codes of the pages that the web APIs open for a result; the result goes back to the page
 * callback registered for it.
 */
public final class RequestCodes {
    public static final int REQUEST_CODE_CAMERA = 0x1102;
    public static final int REQUEST_CODE_SELECT_VIDEO = 0x1103;
    public static final int REQUEST_CODE_SELECT_FILE = 0x1104;

    private RequestCodes() {
    }
}
