package com.quaralia.dzt.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.widget.chooseperson.view.EpointChooseChatGroupFragment;
import com.quaralia.dzt.widget.chooseperson.view.EpointChoosePersonActivity;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customised chooser ("/activity/chooseperson/new") in group mode: its main page's chat group entry opens
 * the group page, which lists the IM groups of the signed-in user from the stub backend; the group ticked is
 * handed back as the chooser's result on confirm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class EpointChooseChatGroupTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void choosesAGroupAndHandsItBack() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ChoosePersonActivity.ChoosePersonBuilder(caller).setGroupEnable(true).setMaxCount("10").navigateForResult(7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(EpointChoosePersonActivity.class.getName(), intent.getComponent().getClassName());
        EpointChoosePersonActivity chooser = Robolectric.buildActivity(EpointChoosePersonActivity.class, intent).setup().get();
        for (int i = 0; i < ImSession.WAITS && chooser.fragmentStack.isEmpty(); i++) {
            ImSession.idle();
        }
        ((ChooseMainFragment) chooser.fragmentStack.peek()).binding.chatGroupItem.performClick();
        ImSession.idle();
        EpointChooseChatGroupFragment groups = (EpointChooseChatGroupFragment) chooser.fragmentStack.peek();

        View row = null;
        for (int i = 0; i < ImSession.WAITS && row == null; i++) {
            ImSession.idle();
            ExpandableListView list = groups.binding == null ? null : groups.binding.listView;
            if (list != null && groups.adapter2 != null) {
                list.expandGroup(0);
                list.expandGroup(1);
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 1280);
                for (int c = 0; c < list.getChildCount(); c++) {
                    TextView title = list.getChildAt(c).findViewById(com.quaralia.app.R.id.tv_title);
                    if (title != null && "移动项目群".contentEquals(title.getText())) {
                        row = list.getChildAt(c);
                    }
                }
            }
        }
        assertNotNull("the group is listed", row);
        row.performClick();
        chooser.actionBar.confirmView.performClick();
        // the choice is handed back, and the page closes 400 ms later
        PlatformRoutes.waitFor(() -> shadowOf(chooser).getResultIntent() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String chosen = shadowOf(chooser).getResultIntent().getStringExtra("groupData");
        assertTrue(chosen, chosen.contains("\"20001\"") && chosen.contains("移动项目群") && !chosen.contains("20002"));
    }
}
