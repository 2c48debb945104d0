package com.quaralia.app.view;

import android.view.View;

import com.quaralia.ui.widget.NbImageView;
import com.quaralia.valvirio.features.proxy.WplProxyFragementRouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signed in, the workbench's quick-start entry whose route the backend's quick list gives as "/fragment/group"
 * opens the address book groups page (GroupFragment) in the proxy page, which lists the user's own groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class GroupQuickStartTest {

    @Test
    public void quickStartOpensTheAddressBookGroups() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity activity = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        MainModuleFragment workbench = (MainModuleFragment) activity.pagerAdapter.getItem(titles.indexOf("工作台"));
        activity.tabAdapter.holders.get(titles.indexOf("工作台")).root.performClick();
        // the shown entries are laid out from the right: the list's last one takes the first icon
        PlatformRoutes.waitFor(() -> workbench.pageControl != null
                && workbench.getNbViewHolder().rightIcons[0].getVisibility() == View.VISIBLE);
        NbImageView groups = workbench.getNbViewHolder().rightIcons[0];
        groups.performClick();

        WplProxyFragementRouterActivity proxy = Robolectric.buildActivity(WplProxyFragementRouterActivity.class,
                PlatformRoutes.started(WplProxyFragementRouterActivity.class)).setup().get();
        GroupFragment page = (GroupFragment) proxy.getSupportFragmentManager().findFragmentByTag("proxyfragment");
        PlatformRoutes.waitFor(() -> page.groupAdapter != null && page.groupAdapter.getGroupCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.groupAdapter.getGroupCount(); i++) {
            names.add(page.groupAdapter.getGroup(i).get("groupname"));
        }
        assertEquals("[项目组, 合作伙伴]", names.toString());
        assertTrue(page.isVisible());
    }
}
