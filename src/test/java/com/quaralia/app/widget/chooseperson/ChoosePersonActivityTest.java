package com.quaralia.app.widget.chooseperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment;
import com.quaralia.app.widget.chooseperson.view.fragment.ChoosePersonFragment;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.common.AppContext;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose people within a range the caller gives: the chooser opens the range page with the
 * people of the range, a preselected person stays chosen, a tapped one is added, and confirm
 * hands both back as the result. Signed in, the organisation page opens one department at a time
 * from the top, and a person ticked in a department is handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ChoosePersonActivityTest {

    @Before
    public void setUp() {
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void choosesPeopleOfTheRangeAndHandsThemBack() throws InterruptedException {
        ChoosePersonActivity.ChoosePersonBuilder builder = new ChoosePersonActivity.ChoosePersonBuilder((Activity) null)
                .setCustomFilter("{\"ouguid\":\"r1\",\"ouname\":\"Sales\",\"userlist\":["
                        + "{\"userguid\":\"u1\",\"displayname\":\"Ann\"},{\"userguid\":\"u2\",\"displayname\":\"Bob\"}]}")
                .setSelectedUserGuids("[{\"userguid\":\"u1\",\"sequenceid\":\"s1\",\"username\":\"Ann\","
                        + "\"displayname\":\"Ann\",\"photourl\":\"/photo/u1\"}]")
                .setMaxCount("10")
                .normalize();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePersonActivity.class)
                .putExtra("builder", builder);
        ChoosePersonActivity activity = Robolectric.buildActivity(ChoosePersonActivity.class, intent).setup().get();
        waitFor(() -> !activity.fragmentStack.isEmpty());

        ChoosePersonFragment range = (ChoosePersonFragment) activity.fragmentStack.peek();
        waitFor(() -> range.adapter != null && range.adapter.getItemCount() == 2);
        assertEquals(2, range.adapter.getItemCount());
        assertEquals(1, activity.getChoosedUser().size());

        row(range, "Bob", UserBean.class).performClick();
        assertEquals(2, activity.getChoosedUser().size());
        activity.cancel();
        waitFor(() -> shadowOf(activity).getResultIntent() != null);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        String users = result.getStringExtra("resultData");
        assertTrue(users, users.contains("\"u1\"") && users.contains("\"u2\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensADepartmentOfTheOrganisationAndHandsBackTheTickedPerson() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ChoosePersonActivity.ChoosePersonBuilder(caller).setMaxCount("10").navigateForResult(7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChoosePersonActivity chooser = (ChoosePersonActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitFor(() -> !chooser.fragmentStack.isEmpty());
        ((ChooseMainFragment) chooser.fragmentStack.peek()).binding.organizationItem.performClick();
        waitFor(() -> chooser.fragmentStack.peek() instanceof ChoosePersonFragment && ((ChoosePersonFragment) chooser.fragmentStack.peek()).adapter != null);
        ChoosePersonFragment organisation = (ChoosePersonFragment) chooser.fragmentStack.peek();

        row(organisation, "瓦尔维里奥科技", OUBean.class).performClick();
        row(organisation, "市场部", OUBean.class).performClick();
        row(organisation, "王芳", UserBean.class).performClick();
        chooser.actionBar.confirmView.performClick();
        waitFor(chooser::isFinishing);
        String chosen = shadowOf(chooser).getResultIntent().getStringExtra("resultData");
        assertTrue(chosen, chosen.contains("u-wangfang"));
    }

    /** Waits for the page's row of that name and type, and gives the row in view. */
    private static View row(ChoosePersonFragment page, String name, Class<?> type) throws InterruptedException {
        int at = find(page, name, type);
        page.binding.recyclerView.scrollToPosition(at);
        waitFor(() -> page.binding.recyclerView.findViewHolderForAdapterPosition(at) != null);
        return page.binding.recyclerView.findViewHolderForAdapterPosition(at).itemView;
    }

    /** Waits for the page's row of that name and type, and gives its position. */
    private static int find(ChoosePersonFragment page, String name, Class<?> type) throws InterruptedException {
        int[] at = {-1};
        waitFor(() -> {
            List<Selectable> rows = page.adapter.getDatas();
            for (int r = 0; r < rows.size(); r++) {
                Object row = rows.get(r);
                if (type.isInstance(row) && name.equals(row instanceof OUBean ? ((OUBean) row).ouname : ((UserBean) row).displayname)) {
                    at[0] = r;
                }
            }
            return at[0] >= 0;
        });
        assertTrue(name + " is not listed", at[0] >= 0);
        return at[0];
    }
}
