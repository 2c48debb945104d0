package app.jsbridge;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.quaralia.app.view.MainActivity;
import com.quaralia.dzt.view.EpointRefactorMessageCenterFragment;
import com.quaralia.valvirio.epoint.oa.R;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message centre's "more" popup, "create group": the route function asks the IM plugin's bridge
 * ("serverOperation", GroupBridge) for the login state and, signed in, opens the person chooser
 * through "openNewPage" ("goCreateGroup"), the host's person picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupBridgeTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void createGroupFromTheMessageCentreOpensTheChooser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        MainActivity main = PlatformRoutes.signedInMainScreen();
        int tab = PlatformRoutes.tabTitles(main).indexOf("消息");
        EpointRefactorMessageCenterFragment centre = (EpointRefactorMessageCenterFragment) main.pagerAdapter.getItem(tab);
        PlatformRoutes.waitFor(() -> centre.binding != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main page opened itself
        }

        centre.binding.ivMore.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lin_creat_chat).performClick();

        Intent chooser = null;
        for (int i = 0; i < ImSession.WAITS && chooser == null; i++) {
            ImSession.idle();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && ChoosePersonActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
                    chooser = next;
                }
            }
        }
        assertNotNull("the person chooser opens for the new group", chooser);
    }
}
