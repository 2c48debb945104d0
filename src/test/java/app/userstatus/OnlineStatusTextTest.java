package app.userstatus;

import android.app.Application;
import android.content.Context;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.api.UserDevStatus;
import com.zallavo.sdk.api.UserStatus;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.userstatus2.UserStatusConverter;

import static org.junit.Assert.assertEquals;

/**
 * A user's online status as the contact list, chat title and online-status page show it: the IM
 * core's per-device statuses, converted as the app converts them, then put in words; a desktop
 * state wins over the phone, and the desktop device names the logged-in client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineStatusTextTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static KKUserStatus status(UserDevStatus... devices) {
        List<UserStatus> fromCore = new ArrayList<>();
        fromCore.add(new UserStatus(10002, 1714890000L, new ArrayList<>(Arrays.asList(devices))));
        return UserStatusConverter.toKKUserStatusList(fromCore).get(0);
    }

    @Test
    public void devicesGiveTheStatusAndTheLoggedInClient() {
        int android = EDevType.EDEVTYPEANDROID.ordinal();
        int pc = EDevType.EDEVTYPEWINPC.ordinal();

        KKUserStatus phoneOnly = status(new UserDevStatus(android, 1));
        assertEquals(context.getString(R.string.status_mobile_online), UserStatusText.getStatusText(context, phoneOnly));
        assertEquals("", UserStatusText.getLoginDeviceText(context, phoneOnly));

        KKUserStatus pcAway = status(new UserDevStatus(android, 1), new UserDevStatus(pc, 2));
        assertEquals(context.getString(R.string.status_leave), UserStatusText.getStatusText(context, pcAway));
        assertEquals(context.getString(R.string.dev_pc_logined), UserStatusText.getLoginDeviceText(context, pcAway));
        assertEquals(context.getString(R.string.exit_dev_pc), UserStatusText.getExitDeviceText(context, pcAway));

        KKUserStatus offline = status(new UserDevStatus(android, 0));
        assertEquals(context.getString(R.string.status_offline), UserStatusText.getStatusText(context, offline));
        assertEquals(context.getString(R.string.status_last_login) + ":",
                UserStatusText.getDetailedStatusText(context, offline, true).substring(0, context.getString(R.string.status_last_login).length() + 1));
    }
}
