package app.chat.session;

import com.zallavo.sdk.api.EMsgContentType;

public class MsgTypeLookup {

    /**
     * An index at or past the enum size maps to MSG_TYPE_UNKNOW. A negative index still throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EMsgContentType fromIndex(int index) {
        if (index < EMsgContentType.values().length) {
            return EMsgContentType.values()[index];
        }
        return EMsgContentType.MSG_TYPE_UNKNOW;
    }
}
