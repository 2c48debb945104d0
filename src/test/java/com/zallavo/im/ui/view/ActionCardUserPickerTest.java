package com.zallavo.im.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common.ObjectHolder;
import app.photo.select.PhotoSelectCallback;
import app.picker.mode.PickerViewType;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An action card's person field: Edit opens the host's person picker, the two people ticked there show in the
 * field as its count while the chat stays open, and Submit sends the form. A file field whose upload the server
 * refuses closes its wait and can pick again.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionCardUserPickerTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pickedPeopleShowInTheFieldAndSubmitSendsTheForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        PlatformRoutes.signIn();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        FrescoImageHelper.init(app, new DefaultImageProvider());
        // 王芳 sends zhangwei a card with a person field and a submit button from her phone
        JsonObject send = new JsonObject();
        send.addProperty("convType", 1);
        send.addProperty("targetId", 10001);
        send.addProperty("msgType", 12);
        send.addProperty("msg", "{\"dt\":[{\"attachment\":{\"id\":\"trip-1\",\"summary\":\"出差申请\","
                + "\"fields\":[{\"name\":\"同行人\",\"input\":{\"id\":\"peers\",\"type\":\"userpicker\"}}],"
                + "\"action\":[{\"name\":\"submit\",\"text\":\"提交\"}]}}]}");
        ImSession.call("im/msg/send", send, ImSession.signInElsewhere("wangfang", 3));
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chatId", 10003L).putExtra("chatType", EConvType.ECONV_TYPE_SINGLE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        View edit = null;
        for (int i = 0; i < ImSession.WAITS && edit == null; i++) {
            ImSession.idle();
            MessageButtonView card = PlatformRoutes.find(chat.getWindow().getDecorView(), MessageButtonView.class);
            edit = card == null ? null : PlatformRoutes.find(card, app.getString(R.string.edit));
        }
        assertNotNull("the card's person field shows its Edit", edit);
        PlatformRoutes.tap(edit);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, ImSession.pickInOrganisation(pick, "瓦尔维里奥科技", "研发中心",
                "移动开发部", "李娜", "陈静"));
        String two = 2 + app.getString(R.string.kk_memeber_count);
        View field = null;
        for (int i = 0; i < ImSession.WAITS && field == null; i++) {
            ImSession.idle();
            field = PlatformRoutes.find(chat.getWindow().getDecorView(), two);
        }
        assertNotNull("the field shows the two picked people", field);
        assertFalse("the chat stays open", chat.isFinishing());

        PlatformRoutes.tap(PlatformRoutes.find(chat.getWindow().getDecorView(), "提交"));
        for (int i = 0; i < ImSession.WAITS && ShadowToast.getTextOfLatestToast() == null; i++) {
            ImSession.idle();
        }
        assertEquals(app.getString(R.string.kk_request_succeed), ShadowToast.getTextOfLatestToast());

        // 王芳 sends a second card with a file field
        send.addProperty("msg", "{\"dt\":[{\"attachment\":{\"id\":\"trip-2\",\"summary\":\"报销单\","
                + "\"fields\":[{\"name\":\"附件\",\"input\":{\"id\":\"files\",\"type\":\"filepicker\"}}],"
                + "\"action\":[{\"name\":\"submit\",\"text\":\"提交\"}]}}]}");
        ImSession.call("im/msg/send", send, ImSession.signInElsewhere("wangfang", 3));
        View files = null;
        for (int i = 0; i < ImSession.WAITS && files == null; i++) {
            ImSession.idle();
            files = PlatformRoutes.find(chat.getWindow().getDecorView(), "附件");
        }
        assertNotNull("the file field shows", files);
        View pickFiles = ((View) files.getParent()).findViewById(R.id.tvAreaEdit);
        PlatformRoutes.tap(pickFiles);
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        PhotoSelectCallback done = ObjectHolder.getInstance().get(album.getStringExtra("photo_cmd"));
        // an empty picture, which the server refuses
        File empty = File.createTempFile("empty", ".jpg", app.getCacheDir());
        done.onSelectDone(Collections.singletonList(new PhotoInfo(1, empty.getAbsolutePath(), 0, empty.getAbsolutePath())),
                new WeakReference<Activity>(null), PickerViewType.photoList, null);
        for (int i = 0; i < ImSession.WAITS && ShadowDialog.getLatestDialog().isShowing(); i++) {
            ImSession.idle();
        }
        assertFalse("the upload's wait closes", ShadowDialog.getLatestDialog().isShowing());
        PlatformRoutes.tap(pickFiles);
        assertTrue("the field opens the album again", shadowOf(chat).getNextStartedActivityForResult() != null);
    }
}
