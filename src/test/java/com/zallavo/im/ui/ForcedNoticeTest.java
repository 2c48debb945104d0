package com.zallavo.im.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The forced notice: signed in, the user's password is changed on another device; the IM backend kicks this
 * client through the IM core's sync, and the app tells the user why it signs them out.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedNoticeTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void passwordChangedElsewhereIsNoticed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        Intent main = PlatformRoutes.signedInStart();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(android.app.Activity.class), main)
                .setup().visible();

        // another device (a desktop client, device type 3) signs in and changes the password
        JsonObject login = new JsonObject();
        login.addProperty("account", "zhangwei");
        login.addProperty("password", "Valvirio@123");
        login.addProperty("devType", 3);
        String token = post("im/user/login", login, "").getAsJsonObject("datas").get("access_token").getAsString();
        JsonObject change = new JsonObject();
        change.addProperty("oldPwd", "Valvirio@123");
        change.addProperty("newPwd", "Valvirio@456");
        change.addProperty("type", 2);
        assertEquals(0, post("im/user/password", change, token).get("err_code").getAsInt());

        String notice = null;
        for (int i = 0; i < ImSession.WAITS && notice == null; i++) {
            ImSession.idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = (TextView) shown.findViewById(android.R.id.message);
                if (message != null && app.getString(R.string.pwd_changed2).equals(message.getText().toString())) {
                    notice = message.getText().toString();
                }
            }
        }
        assertEquals(app.getString(R.string.pwd_changed2), notice);
    }

    private static JsonObject post(String path, JsonObject body, String token) throws Exception {
        Request request = new Request.Builder().url(StubServer.url(path)).header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
