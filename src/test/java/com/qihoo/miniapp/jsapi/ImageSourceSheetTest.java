package com.qihoo.miniapp.jsapi;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A mini app's page asks for a picture (biz.media.chooseImage) from the camera or the album: a sheet lists the two
 * sources, and the album row opens the picture picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ImageSourceSheetTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void albumRowOpensPicker() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30002", "报销");
        MiniAppSession.call(miniApp, "biz.media.chooseImage", new JSONObject().put("types", new JSONArray().put("camera").put("photo")));

        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        View album = sources.getChildAt(1);
        assertEquals("Choose from album", ((TextView) album.findViewById(R.id.custom_dialog_text_view)).getText().toString());
        sources.performItemClick(album, 1, 1);
        assertEquals(PickImageActivity.class.getName(),
                shadowOf(miniApp).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
