package com.quaralia.ccim.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.inputmethod.EditorInfo;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.ChatInfoActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.plus.item.ActionItem2;
import app.common.storage.StorageUtils;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM plugin's host pages (InterruptLaunch through "valvirio.provider.openNewPage"), signed in to the IM core:
 * the chat's plus-panel "file" picks a downloaded file, which is sent into the chat, and the colleague's name in
 * the avatar row of the chat's info page opens the app's contact page, which shows her.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHostPagesTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void fileSendsAPickedDownloadAndAvatarOpensTheContactPage() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        new File(StorageUtils.getDefaultPath()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(StorageUtils.getDefaultPath(), "plan.pdf"))) {
            out.write("q3 plan".getBytes("UTF-8"));
        }
        chat.handleAction(new ActionItem2(0, 0, "file"));

        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        FileManageSearchActivity search = Robolectric.buildActivity(FileManageSearchActivity.class, open).setup().get();
        search.searchInput.setText("plan");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PlatformRoutes.waitFor(() -> !search.results.isEmpty());
        search.onItemClick(null, null, 0);
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        boolean sent = false;
        for (int i = 0; i < ImSession.WAITS && !sent; i++) {
            ImSession.idle();
            for (Message shown : chat.messages) {
                sent |= String.valueOf(shown.getMessage().getMsg().toJson()).contains("plan.pdf");
            }
        }
        assertTrue("the picked file is sent into the chat", sent);

        ChatInfoActivity.start(chat, PEER, EConvType.ECONV_TYPE_SINGLE);
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, PlatformRoutes.started(ChatInfoActivity.class)).setup().get();
        // her name, in the avatar row at the top of the page, opens her page
        PlatformRoutes.waitFor(() -> "李娜".contentEquals(info.textAvatarName.getText()));
        PlatformRoutes.tap(info.textAvatarName);

        Intent contact = PlatformRoutes.started(ContactDetailActivity.class);
        assertEquals("10002", contact.getStringExtra("sequenceid"));
        // the page shows her name, in view
        ContactDetailActivity page = Robolectric.buildActivity(ContactDetailActivity.class, contact).setup().get();
        PlatformRoutes.waitFor(() -> "李娜".contentEquals(page.binding.nameView.getText()));
        assertTrue(page.binding.nameView.getGlobalVisibleRect(new Rect()));
    }
}
