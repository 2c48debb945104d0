package com.quaralia.app.v820.main.message;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.v820.main.message.im.IMMessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.page.PageControl;
import app.ui.style.ImManager;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The message centre's "ignore" on a chat with unread messages: the IM core clears the chat's unread count, and the
 * chat's row stays in the chat list, drawn with no unread count.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterIgnoreTest {

    @Test
    public void ignoringAChatKeepsItsRow() throws Exception {
        StubServer.start();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        PlatformRoutes.signInWithUserInfo();
        ImManager.getInstance().init();

        Map<String, Object> chat = new HashMap<>();
        chat.put("imtype", "1");
        chat.put("chatid", "10002");
        chat.put("chattype", "1");
        chat.put("tips", "2");
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(chat);
        MessageCenterFragment centre = new MessageCenterFragment();
        centre.imFragment = new IMMessageFragment();
        centre.imFragment.adapter = new SwipeMessageListAdapter(rows);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterPresenter presenter = new MessageCenterPresenter(new PageControl(activity, null), centre);

        presenter.ignoreIm(chat);
        PlatformRoutes.waitFor(() -> "0".equals(chat.get("tips")) && !presenter.control.isLoading());
        assertEquals("the ignored chat stays listed", 1, centre.imFragment.adapter.getMessageList().size());
    }
}
