package app.share.model;

/**
 * Kinds of content shared into an IM chat through the share relay page ("/activity/ccimshare").
 * The code is the "type" string that ShareContent carries (a JS page passes it as is).
 */
public enum ShareType {
    /** a link card: title, icon, action text and description */
    LINK_CARD("1"),
    /** a local picture or file, sent by its path */
    IMAGE("2");

    public final String code;

    ShareType(String code) {
        this.code = code;
    }

    /**
     * The type of a code, or null for an unknown one.
     */
    public static ShareType of(String code) {
        for (ShareType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
