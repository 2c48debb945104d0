package com.zallavo.im.ui.chat;

import android.app.Application;
import android.widget.PopupWindow;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData;
import com.zallavo.sdk.wrapper.msg.model.element.KKAudioElement;
import com.zallavo.view.util.MediaUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import app.chat.message.AudioViewHolder;
import app.chat.message.BaseMessageViewHolder;
import app.chat.message.FileProgressViewHolder;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice and file bubbles as a finger meets them: a long-press where the sent voice message stands opens its
 * menu, whose Note opens the remark page (counter 0/500), and the remark saved there shows under the voice; a
 * tap on its play button plays it. A tap where the sent file stands opens the file, a long-press there its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRemarkTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void voiceAndFileBubblesTakeTapsAndLongPresses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        // what the input's recorder hands over when a recording ends
        File voice = new File(app.getCacheDir(), "voice.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n recorded voice".getBytes("UTF-8"));
        }
        chat.onVoiceSent(voice.getPath(), "voice.amr", 3);
        File file = new File(app.getCacheDir(), "budget.xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("q1,q2".getBytes("UTF-8"));
        }
        KKClient.getService(MsgService.class).sendMessage(KKIMMessageFactory.createFilesMsgFromPath(
                EConvType.ECONV_TYPE_SINGLE, file.getAbsolutePath(), PEER, false, false));
        Message sent = null, sentFile = null;
        for (int i = 0; i < ImSession.WAITS && (sent == null || sentFile == null); i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (m.getMessage().isSuccess() && m.getMessage().getMsg().getmMsgType() == 5) {
                    sent = m;
                } else if (m.getMessage().isSuccess() && m.getMessage().getMsg().getmMsgType() == 13) {
                    sentFile = m;
                }
            }
        }
        assertTrue("the voice and the file went out", sent != null && sentFile != null);

        PlatformRoutes.press(row(chat, sent, AudioViewHolder.class).audioLayout);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("a long-press on the voice opens its menu", menu != null && menu.isShowing());
        PlatformRoutes.tap(PlatformRoutes.find(menu.getContentView(), chat.getString(R.string.chat_msg_remark)));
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
        AudioViewHolder voiceRow = row(chat, sent, AudioViewHolder.class);
        assertEquals("Budget numbers for Q3", voiceRow.noteText.getText().toString());
        assertTrue("the note shows under the voice", voiceRow.noteText.isShown()
                && voiceRow.labelLayout.getTop() >= voiceRow.audioLayout.getBottom() && voiceRow.noteText.getHeight() > 0);

        String path = ((KKAudioElement) sent.getMessage().getFirstElement()).getLocalPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlatformRoutes.tap(voiceRow.audioView.playPauseIcon);
        assertTrue("a tap on the voice's play button plays it",
                MediaUtil.getInstance().isPlayingSource(path, String.valueOf(sent.getMessage().getClientMsgId())));

        FileProgressViewHolder fileRow = row(chat, sentFile, FileProgressViewHolder.class);
        PlatformRoutes.tap(fileRow.msgContainer);
        assertEquals("a tap on the file opens it", FilePreviewActivity.class.getName(),
                ImSession.nextPage(app).getComponent().getClassName());
        PlatformRoutes.press(fileRow.msgContainer);
        assertNotSame("a long-press on the file opens its menu", menu, shadowOf(app).getLatestPopupWindow());
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** The message's row, scrolled to the top of the chat as a user brings it into view. */
    static <T> T row(ChatActivity chat, Message message, Class<T> type) throws InterruptedException {
        int at = 0;
        while (chat.messages.get(at).getMessage().getClientMsgId() != message.getMessage().getClientMsgId()) {
            at++;
        }
        chat.listView.setSelection(chat.listView.getHeaderViewsCount() + at);
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (int c = 0; c < chat.listView.getChildCount(); c++) {
                Object holder = chat.listView.getChildAt(c).getTag();
                if (type.isInstance(holder) && ((BaseMessageViewHolder) holder).position == at) {
                    return type.cast(holder);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " row");
    }
}
