package com.zallavo.im.ui.chat;

import android.app.Application;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.plugin.action.PluginEntry;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voice message's remark: the sent voice message's menu opens the remark page, whose counter reads 0/500, and
 * the remark saved there shows on the message.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRemarkTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void savedRemarkShowsOnTheVoiceMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        // what the input's recorder hands over when a recording ends
        File voice = new File(app.getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n recorded voice".getBytes("UTF-8"));
        }
        chat.onVoiceSent(voice.getPath(), "voice.amr", 3);
        Message sent = null;
        for (int i = 0; i < ImSession.WAITS && sent == null; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (m.getMessage().getMsg().getmMsgType() == 5 && m.getMessage().isSuccess()) {
                    sent = m;
                }
            }
        }
        assertNotNull("the voice message went out", sent);
        for (PluginEntry entry : sent.getMessageItemToShow(chat, false, false)) {
            if (chat.getString(R.string.chat_msg_remark).equals(entry.getName())) {
                entry.getAction().onAction(chat, new HashMap<String, String>());
            }
        }
        AudioRemarkActivity page = Robolectric.buildActivity(AudioRemarkActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // the counter reads 0/500 on one line before the first key
        assertEquals("0/500", "" + page.tvUsedTotal.getText() + page.tvSplit.getText() + page.tvTotal.getText());
        assertTrue(page.tvUsedTotal.getTop() == page.tvTotal.getTop() && page.tvUsedTotal.getRight() < page.tvTotal.getLeft());
        page.etNote.setText("Budget numbers for Q3");
        page.saveRemark();

        String remark = null;
        for (int i = 0; i < ImSession.WAITS && !"Budget numbers for Q3".equals(remark); i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (m.getMessage().getSrvMsgId() == sent.getMessage().getSrvMsgId() && m.getMessage().getExtData() != null) {
                    remark = ((KKMsgAudioExtData) m.getMessage().getExtData()).getAudioRemark();
                }
            }
        }
        assertEquals("Budget numbers for Q3", remark);
    }
}
