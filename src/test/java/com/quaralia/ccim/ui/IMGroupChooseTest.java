package com.quaralia.ccim.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.application.FrmApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import app.router2.Router;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM JS bridge's "goSelectGroup" ("ccim.provider.openNewPage"), called with the caller's result
 * fragment as a picker call hands it in: the group choice page lists the signed-in user's groups, and
 * the tapped group goes back to the caller as [{"type":"5","sequenceid","displayname"}].
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class IMGroupChooseTest {

    /** The caller's result fragment: keeps what comes back. */
    public static class ResultFragment extends Fragment {
        String result;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            result = requestCode + " " + resultCode + " " + (data == null ? null : data.getStringExtra("resultData"));
        }
    }

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void chosenGroupGoesBackToTheCaller() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ResultFragment fragment = new ResultFragment();
        caller.getFragmentManager().beginTransaction().add(fragment, "choose").commitAllowingStateLoss();
        caller.getFragmentManager().executePendingTransactions();
        Map<String, String> params = new HashMap<>();
        params.put("method", "goSelectGroup");
        params.put("requestcode", "7");
        Router.getInstance().routeByPathWithData(caller, "ccim.provider.openNewPage", params, fragment, null);

        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the group choice page opens", asked);
        assertEquals(IMGroupChooseActivity.class.getName(), asked.intent.getComponent().getClassName());
        IMGroupChooseActivity page = Robolectric.buildActivity(IMGroupChooseActivity.class, asked.intent).setup().get();
        int row = -1;
        for (int i = 0; i < ImSession.WAITS && row < 0; i++) {
            ImSession.idle();
            for (int j = 0; j < page.recyclerView.getChildCount(); j++) {
                TextView title = page.recyclerView.getChildAt(j).findViewById(com.quaralia.ccim.R.id.choose_person_tv);
                if ("移动项目群".equals(title.getText().toString())) {
                    row = j;
                }
            }
        }
        View tapped = page.recyclerView.getChildAt(row);
        assertNotNull("the user's group is listed", tapped);
        tapped.performClick();

        assertEquals(true, page.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertNotNull(fragment.result);
        assertEquals(fragment.result, "7 " + Activity.RESULT_OK, fragment.result.substring(0, fragment.result.indexOf(' ', 2)));
        JSONObject group = new JSONArray(fragment.result.substring(fragment.result.indexOf('['))).getJSONObject(0);
        assertEquals("5", group.getString("type"));
        assertEquals("移动项目群", group.getString("displayname"));
        assertEquals(page.groupList.get(row).getmGroupId() + "", group.getString("sequenceid"));
    }
}
