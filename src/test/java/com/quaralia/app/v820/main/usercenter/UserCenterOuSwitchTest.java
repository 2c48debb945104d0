package com.quaralia.app.v820.main.usercenter;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;

import lib.core.app.databinding.UserCenterBinding;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The me page ("/fragment/usercenter", as the main screen's drawer builds it) of a user in two units: the unit
 * list opens from the unit label, and picking the other unit switches the user to it on the server and on the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class UserCenterOuSwitchTest {

    @Test
    public void pickingAnotherUnitSwitchesToIt() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        PlatformRoutes.signInWithUserInfo();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");

        Fragment page = (Fragment) PageRouter.getsInstance().build("/fragment/usercenter").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        UserCenterBinding binding = ((UserCenterFragment) page).binding;

        PlatformRoutes.waitFor(() -> binding.ivShowOus.getVisibility() == View.VISIBLE);
        assertEquals("the user's two units can be switched", View.VISIBLE, binding.ivShowOus.getVisibility());
        binding.tvOu.performClick();
        RecyclerView list = binding.rvOus;
        View other = null;
        for (int i = 0; i < 2 && other == null; i++) {
            final int position = i;
            list.scrollToPosition(position);
            PlatformRoutes.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (row.findViewById(R.id.iv_check).getVisibility() != View.VISIBLE) {
                other = row;
            }
        }
        assertNotNull("one unit is not the current one", other);
        String otherName = String.valueOf(((android.widget.TextView) other.findViewById(R.id.tv_ou_name)).getText());
        other.performClick();

        String otherUnit = otherName.substring(otherName.lastIndexOf('/') + 1);
        PlatformRoutes.waitFor(() -> String.valueOf(binding.tvOu.getText()).startsWith(otherUnit));
        assertTrue("the page shows the unit picked: " + binding.tvOu.getText(),
                String.valueOf(binding.tvOu.getText()).startsWith(otherUnit));
        Object[] ous = PlatformRoutes.route("contact.provider.serverOperation",
                new HashMap<>(Collections.singletonMap("method", "getsecondoulist_v8")));
        boolean current = false;
        for (JsonElement ou : ((JsonObject) ous[0]).getAsJsonArray("oulist")) {
            JsonObject o = ou.getAsJsonObject();
            current |= otherName.equals(o.get("fullouname").getAsString()) && "1".equals(o.get("isLogin").getAsString());
        }
        assertTrue("the server has the user in the unit picked", current);
    }
}
