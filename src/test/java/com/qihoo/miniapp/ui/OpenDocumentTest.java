package com.qihoo.miniapp.ui;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * A mini app's page opens a document it holds (biz.util.openDocument): the document page opens on that
 * file and shows it (the X5 reader's stand-in reads a text document).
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
        File document = new File(miniApp.getFilesDir(), "expenses.txt");
        Files.write(document.toPath(), "Q4 expenses".getBytes("UTF-8"));

        MiniAppSession.call(miniApp, "biz.util.openDocument", new JSONObject().put("filePath", document.getPath()));

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = MiniAppSession.nextStarted(app);
        assertEquals(DocumentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(document.getPath(), intent.getStringExtra("filePath"));
        DocumentActivity page = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        TextView shown = (TextView) ((ViewGroup) page.tbsReaderView.getChildAt(0)).getChildAt(0);
        assertEquals("Q4 expenses", shown.getText().toString());
    }
}
