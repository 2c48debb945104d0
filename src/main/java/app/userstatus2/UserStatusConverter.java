package app.userstatus2;

import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.api.UserStatus;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the IM core's user statuses into KKUserStatus, and names the desktop device types that a
 * status's desktop byte holds.
 */
public class UserStatusConverter {

    public static final int DEV_TYPE_WINPC = EDevType.EDEVTYPEWINPC.ordinal();
    public static final int DEV_TYPE_MAC = EDevType.EDEVTYPEMAC.ordinal();
    public static final int DEV_TYPE_WEB = EDevType.EDEVTYPEWEB.ordinal();

    /** A null list gives an empty one; entries the core left null are skipped. */
    public static List<KKUserStatus> toKKUserStatusList(List<UserStatus> list) {
        List<KKUserStatus> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (UserStatus status : list) {
            KKUserStatus converted = KKUserStatus.create(status);
            if (converted != null) {
                result.add(converted);
            }
        }
        return result;
    }
}
