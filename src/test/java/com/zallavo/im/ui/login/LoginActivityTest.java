package com.zallavo.im.ui.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.home.HomeMenuSortActivity;
import com.zallavo.im.ui.home.MainActivity;
import com.zallavo.im.ui.setting.SettingActivity;
import com.zallavo.im.ui.verify.RegisterVerifyActivity;
import com.zallavo.im.ui.verify.UserVerifyActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.auth5.RemoteAuthService;
import app.home.menu.HomeMenuController;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM login page: with the IM core up (KKService bound, the stub backend), a first login on this device
 * opens the registration check, where the user has a code texted and types it in; then the user types account,
 * password and the server address and taps login; a wrong password is answered as such, then the core signs in,
 * the home screen opens, and the check of the device's verification that follows the login passes and closes.
 * The home shows the configured tabs; the me tab shows the user, its Settings row opens the IM settings; with a
 * personalised configuration, the sort page (from More) takes Work to the front, and the tab bar follows; with a
 * portal in the configuration, its tab shows the portal's cards under its title, which leaves with the portal.
 * Started again, the core signs in from the saved account with the password the user typed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void typedAccountSignsInAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        // Fresco and the avatar loader, as the app's start sets them up (app.manager.UIManager)
        Fresco.initialize(app);
        FrescoImageHelper.init(app, new DefaultImageProvider());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent verify = ImSession.nextPage(app);
        assertEquals(RegisterVerifyActivity.class.getName(), verify.getComponent().getClassName());
        RegisterVerifyActivity register = Robolectric.buildActivity(RegisterVerifyActivity.class, verify).setup().get();
        register.editTextAccount.setText("zhangwei");
        register.editTextServerIp.setText(StubServer.url(""));
        register.buttonSendSMS.performClick();
        for (int i = 0; i < ImSession.WAITS && register.sessionId == null; i++) {
            ImSession.idle();
        }
        register.editTextCode.setText(StubServer.smsCode("13800000001"));
        register.buttonAccept.performClick();
        for (int i = 0; i < ImSession.WAITS && !register.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the texted code verifies the device", register.isFinishing());

        activity.etAccout.setText("zhangwei");
        activity.etPassword.setText("Wrong@123");
        activity.etIp.setText(StubServer.url(""));
        activity.findViewById(R.id.btn_login).performClick();
        String said = "";
        for (int i = 0; i < ImSession.WAITS && !said.contains(app.getString(R.string.error_pwd_error)); i++) {
            ImSession.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            said = dialog == null ? "" : texts(dialog.getWindow().getDecorView());
        }
        assertTrue(said, said.contains(app.getString(R.string.error_pwd_error)));
        ShadowDialog.getLatestDialog().dismiss();

        activity.etPassword.setText("Valvirio@123");
        activity.findViewById(R.id.btn_login).performClick();

        Intent started = null;
        for (int i = 0; i < ImSession.WAITS && started == null; i++) {
            ImSession.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started = next;
            }
        }
        assertNotNull("a page opened after the login", started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue("the core holds the signed-in user", KKClient.getService(AuthService.class).getUid() > 0);
        assertTrue(activity.isFinishing());

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, started).setup();
        Intent check = ImSession.nextPage(app);
        assertEquals(UserVerifyActivity.class.getName(), check.getComponent().getClassName());
        UserVerifyActivity page = Robolectric.buildActivity(UserVerifyActivity.class, check).setup().get();
        for (int i = 0; i < ImSession.WAITS && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the verified device passes the check", page.isFinishing());

        assertEquals(Arrays.asList("Messages", "Contacts", "Work", "Mine"), tabTitles(home.get()));
        home.get().tabBar.getChildAt(3).performClick();
        TextView name = home.get().findViewById(R.id.tvSelfName);
        PlatformRoutes.waitFor(() -> name.length() > 0);
        assertEquals("张伟", name.getText().toString());
        home.get().findViewById(R.id.sivSetting).performClick();
        PlatformRoutes.started(SettingActivity.class);

        home.pause();
        HomeMenuController.shared.updateMenuConfig("{\"menu_personal\":\"1\",\"list\":[{\"key\":\"messages\",\"language\":"
                + "{\"en\":\"Messages\"}},{\"key\":\"contacts\",\"language\":{\"en\":\"Contacts\"}},{\"key\":\"work\",\"language\":"
                + "{\"en\":\"Work\"}},{\"key\":\"mine\",\"language\":{\"en\":\"Mine\"}}]}");
        home.resume();
        assertEquals(Arrays.asList("Messages", "Contacts", "Work", "Mine", "More"), tabTitles(home.get()));
        home.get().tabBar.getChildAt(4).performClick();
        ImSession.idle();
        PlatformRoutes.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.menu_sort_title)).performClick();
        HomeMenuSortActivity sort = Robolectric.buildActivity(HomeMenuSortActivity.class, PlatformRoutes.started(HomeMenuSortActivity.class)).setup().get();
        ImSession.idle();
        dragUp(sort.findViewById(R.id.recyclerSort), 2, 0);
        ((View) PlatformRoutes.find(sort.getWindow().getDecorView(), app.getString(R.string.finish)).getParent()).performClick();
        home.pause().resume();
        assertEquals(Arrays.asList("Work", "Messages", "Contacts", "Mine", "More"), tabTitles(home.get()));

        home.pause();
        HomeMenuController.shared.updateMenuConfig("{\"list\":[{\"key\":\"messages\",\"language\":{\"en\":\"Messages\"}},"
                + "{\"key\":\"portal\",\"language\":{\"en\":\"Portal\"}}]}");
        home.resume();
        home.get().tabBar.getChildAt(1).performClick();
        View portal = home.get().getSupportFragmentManager().findFragmentByTag("portal").getView();
        for (int i = 0; i < ImSession.WAITS && PlatformRoutes.find(portal, "审批：李娜的请假申请") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull("the portal shows its cards", PlatformRoutes.find(portal, "审批：李娜的请假申请"));
        TextView portalTitle = home.get().findViewById(R.id.title_content);
        assertEquals(View.VISIBLE, portalTitle.getVisibility());
        home.get().tabBar.getChildAt(0).performClick();
        assertEquals(View.GONE, portalTitle.getVisibility());
        home.get().tabBar.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, portalTitle.getVisibility());

        // the core, started again, signs in from its saved account with the password the user typed
        assertEquals("Valvirio@123", new RemoteAuthService().loginInfo.getPassword());
    }

    private static List<String> tabTitles(MainActivity home) {
        List<String> titles = new ArrayList<>();
        PlatformRoutes.texts(home.tabBar, titles);
        return titles;
    }

    /** A finger on the row's handle takes it up onto the other row and lets go. */
    private static void dragUp(RecyclerView list, int from, int to) {
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View handle = row.findViewById(R.id.imgDrag);
        float x = row.getLeft() + handle.getLeft() + 1;
        float y = row.getTop() + handle.getTop() + 1;
        float onto = y - (row.getTop() - list.findViewHolderForAdapterPosition(to).itemView.getTop() + 1);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, x, onto, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_MOVE, x, onto, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 48, MotionEvent.ACTION_UP, x, onto, 0));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
