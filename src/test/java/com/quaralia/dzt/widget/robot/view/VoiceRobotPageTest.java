package com.quaralia.dzt.widget.robot.view;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallavo.view.dialog.InputDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

import app.auth.AuthManager2;
import app.home2.AppRankManager;
import app.net.api.ApiCallback;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice robot's page: the user types commands on its keyboard; "open" starts one of the applications the
 * workbench loaded (or the feedback applet), a search shows the rows found (a notice with who posted it, a group without a picture on a card without an icon), the page shows the question and the robot's spoken answer, and a goodbye command closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRobotPageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void typedCommandsOpenAnAppAndCloseThePage() throws Exception {
        // the platform user signed in, as the login page leaves it, and in the IM, where the group search goes
        ImSession.start();
        assertNotNull(PlatformRoutes.signIn()[0]);
        ImSession.signIn("zhangwei", "Valvirio@123");
        final boolean[] signedIn = new boolean[1];
        AuthManager2.INSTANCE.loginAndFetchInfo(new ApiCallback<JsonObject>() {
            @Override public void onResponse(JsonObject data) { signedIn[0] = true; }
            @Override public void onFailure(int code, String msg, JsonObject errorBody) { signedIn[0] = true; }
        });
        for (int i = 0; i < ImSession.WAITS && !signedIn[0]; i++) {
            ImSession.idle();
        }
        // the workbench's application card loads the user's applications
        AppRankManager.Companion.getInstance().refreshDiffApps();
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
        }
        EpointWakeupActivity page = Robolectric.buildActivity(EpointWakeupActivity.class).setup().visible().get();
        ImSession.idle();
        TextToSpeech voice = ((com.quaralia.dzt.widget.robot.presenter.WakeupPresenter) page.getPresenter()).getVoice();

        type(page, "打开通知公告");
        for (int i = 0; i < ImSession.WAITS && !"正在为您打开应用".equals(shadowOf(voice).getLastSpokenText()); i++) {
            ImSession.idle();
        }
        assertEquals("正在为您打开应用", shadowOf(voice).getLastSpokenText());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.toUri(0).contains("notice"));

        // feedback, a page of the robot's own: the applet the start parameters name "feedback" (ejs_xcx-param)
        type(page, "打开意见反馈");
        for (int i = 0; i < ImSession.WAITS && (opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            ImSession.idle();
        }
        assertEquals("h5://feedback", opened == null ? null : opened.getStringExtra("pageUrl"));

        // a search of the classified information (分类信息) about 市场: the robot shows the rows it found
        type(page, "查询关于市场的分类信息");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !shown.contains("五月市场推广活动安排"); i++) {
            ImSession.idle();
            shown.clear();
            PlatformRoutes.texts(page.getBinding().chatlist, shown);
        }
        assertTrue(shown.toString(), shown.contains("五月市场推广活动安排"));

        // a search of the notices about 放假: the robot shows the notice found, with who posted it
        type(page, "查询关于放假的公告");
        for (int i = 0; i < ImSession.WAITS && !shown.contains("五一放假安排"); i++) {
            ImSession.idle();
            shown.clear();
            PlatformRoutes.texts(page.getBinding().chatlist, shown);
        }
        assertTrue(shown.toString(), shown.contains("五一放假安排") && shown.contains("系统管理员"));

        // a search of one's group chats about 项目: the group has no picture, so its card shows without an icon
        type(page, "查询关于项目的群聊");
        View card = null;
        for (int i = 0; i < ImSession.WAITS && card == null; i++) {
            ImSession.idle();
            card = PlatformRoutes.find(page.getBinding().chatlist, "移动项目群");
        }
        assertNotNull("the group's card is shown", card);
        assertEquals(0, ((View) card.getParent()).findViewById(com.quaralia.ccim.R.id.iv_icon).getLayoutParams().width);

        type(page, "退出");
        for (int i = 0; i < ImSession.WAITS && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertEquals("再见，期待下次重逢！", shadowOf(voice).getLastSpokenText());
        // The user's last line is the last row whose content is an EditText (the robot's own rows come between).
        EditText asked = null;
        for (int i = 0; i < page.getBinding().chatlist.getChildCount(); i++) {
            View content = page.getBinding().chatlist.getChildAt(i).findViewById(com.quaralia.ccim.R.id.content);
            asked = content instanceof EditText ? (EditText) content : asked;
        }
        assertEquals("退出", asked.getText().toString());
        TextView answer = page.getBinding().chatlist.getChildAt(page.getBinding().chatlist.getChildCount() - 1)
                .findViewById(com.quaralia.ccim.R.id.response);
        assertNotNull("the robot's answer is shown", answer);
        assertEquals("再见，期待下次重逢！", answer.getText().toString());
        assertTrue("the page closes", page.isFinishing());
    }

    /** Types the command on the page's keyboard and sends it */
    private static void type(EpointWakeupActivity page, String command) throws Exception {
        page.getBinding().keyboard.performClick();
        ImSession.idle();
        InputDialogFragment input = (InputDialogFragment) page.getSupportFragmentManager().findFragmentByTag("RobotInputDialog");
        assertNotNull("the input dialog opens", input);
        input.editText.setText(command);
        input.getView().findViewById(com.quaralia.ccim.R.id.btn_ok).performClick();
    }
}
