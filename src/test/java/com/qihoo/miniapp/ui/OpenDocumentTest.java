package com.qihoo.miniapp.ui;

import android.app.Application;
import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * A mini app's page opens a document it holds (biz.util.openDocument): the document page is started on that
 * file. (The page's X5 reader, TbsReaderView, refuses to start with the tbssdk on the class path.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OpenDocumentTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pageOpensItsDocument() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30002", "报销");
        File document = new File(miniApp.getFilesDir(), "expenses.docx");
        Files.write(document.toPath(), "Q4 expenses".getBytes("UTF-8"));

        MiniAppSession.call(miniApp, "biz.util.openDocument", new JSONObject().put("filePath", document.getPath()));

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = MiniAppSession.nextStarted(app);
        assertEquals(DocumentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(document.getPath(), intent.getStringExtra("filePath"));
    }
}
