package com.qihoo.miniapp.jsapi;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.MiniAppFragment;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;
import com.zallavo.im.jsapi.jsbridge.WJMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A mini app's page calls the runtime's APIs through the applet bridge: it retitles its navigation bar
 * (biz.navigation.setNavigationBarTitle), opens a two-column picker at its default selection
 * (device.notification.multiPicker), POSTs without data to the backend, whose answer it gets (biz.network.request),
 * and reads back a file it downloads, but none of the app's own files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MiniAppPageApisTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pageRetitlesPicksPostsAndKeepsToItsFiles() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30002", "报销");
        MiniAppFragment page = (MiniAppFragment) miniApp.getSupportFragmentManager().findFragmentById(R.id.root);

        MiniAppSession.call(miniApp, "biz.navigation.setNavigationBarTitle", new JSONObject().put("title", "报销单"));
        assertEquals("报销单", page.titleContentView.getText().toString());

        MiniAppSession.call(miniApp, "device.notification.multiPicker", new JSONObject()
                .put("range", new JSONArray("[[\"a\",\"b\"],[\"x\",\"y\",\"z\"]]")).put("defaultValue", new JSONArray("[1,2]")));
        for (int i = 0; i < ImSession.WAITS && ShadowDialog.getLatestDialog() == null; i++) {
            ImSession.idle();
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("the picker shows", picker != null && picker.isShowing());
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("b", shown((NumberPicker) wheels.getChildAt(0)));
        assertEquals("z", shown((NumberPicker) wheels.getChildAt(1)));

        // the page's answers wait in the bridge until its load finishes
        List<WJMessage> answers = page.webView.mProvider.startupMessages;
        int asked = answers.size();
        MiniAppSession.call(miniApp, "biz.network.request", new JSONObject()
                .put("url", StubServer.url("rest/mobile/system/getagreementversion")).put("method", "POST"));
        for (int i = 0; i < ImSession.WAITS && answers.size() == asked; i++) {
            ImSession.idle();
        }
        JSONObject answer = new JSONObject(answers.get(asked).responseData);
        assertEquals(answer.toString(), "0", answer.getString("errcode"));
        assertTrue(answer.getJSONObject("data").getString("data").contains("\"agreementVersion\":\"2\""));

        keepsToItsFiles(miniApp, answers);
    }

    /**
     * A file the page downloads it reads back (biz.fileSystem.readFile); a file among the app's own files it can
     * neither read, upload (biz.network.uploadFile) nor download over (biz.network.downloadFile).
     */
    private static void keepsToItsFiles(MiniAppActivity miniApp, List<WJMessage> answers) throws Exception {
        String picture = StubServer.url("files/avatar/zhangwei.png");

        JSONObject downloaded = answer(miniApp, answers, "biz.network.downloadFile", new JSONObject().put("url", picture));
        assertEquals(downloaded.toString(), "0", downloaded.getString("errcode"));
        JSONObject read = answer(miniApp, answers, "biz.fileSystem.readFile", new JSONObject()
                .put("filePath", downloaded.getJSONObject("data").getString("tempFilePath")).put("encoding", "base64"));
        assertEquals(read.toString(), "0", read.getString("errcode"));
        assertTrue(read.toString(), read.getJSONObject("data").getString("data").startsWith("iVBORw0KGgo"));

        File own = new File(miniApp.getFilesDir(), "note.txt");
        Files.write(own.toPath(), "hi".getBytes("UTF-8"));
        JSONObject refusedRead = answer(miniApp, answers, "biz.fileSystem.readFile", new JSONObject()
                .put("filePath", own.getPath()).put("encoding", "base64"));
        assertEquals(refusedRead.toString(), "-1", refusedRead.getString("errcode"));
        JSONObject refusedUpload = answer(miniApp, answers, "biz.network.uploadFile", new JSONObject()
                .put("filePath", own.getPath()).put("url", StubServer.url("file/uploadLog")).put("name", "logFile"));
        assertEquals(refusedUpload.toString(), "-1", refusedUpload.getString("errcode"));
        JSONObject refusedDownload = answer(miniApp, answers, "biz.network.downloadFile", new JSONObject()
                .put("url", picture).put("filePath", own.getPath()));
        assertEquals(refusedDownload.toString(), "-10", refusedDownload.getString("errcode"));
        assertEquals("hi", new String(Files.readAllBytes(own.toPath()), "UTF-8"));
    }

    /** The page's call of the API, and the answer the bridge keeps for it. */
    private static JSONObject answer(MiniAppActivity miniApp, List<WJMessage> answers, String api, JSONObject data)
            throws Exception {
        int asked = answers.size();
        MiniAppSession.call(miniApp, api, data);
        for (int i = 0; i < ImSession.WAITS && answers.size() == asked; i++) {
            ImSession.idle();
        }
        return new JSONObject(answers.get(asked).responseData);
    }

    private static String shown(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }
}
