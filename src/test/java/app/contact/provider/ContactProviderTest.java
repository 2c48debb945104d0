package app.contact.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A person's details as the contact screens look them up: through the component router's
 * "contact.provider.serverOperation", after signing in, against the stub backend's address book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ContactProviderTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.start();
        PlatformRoutes.signIn();
    }

    @Test
    public void looksUpPeopleByGuidOrSequenceAndRefusesAnUnknownMethod() throws Exception {
        Map<String, String> byGuid = new HashMap<>();
        byGuid.put("method", "getUserInfoList");
        byGuid.put("userguid", "u-lina");
        Object[] found = PlatformRoutes.route("contact.provider.serverOperation", byGuid);
        assertNull(found[1]);
        JsonArray list = ((JsonObject) found[0]).getAsJsonArray("infolist");
        assertEquals(1, list.size());
        assertEquals("李娜", list.get(0).getAsJsonObject().get("displayname").getAsString());

        Map<String, String> bySequence = new HashMap<>();
        bySequence.put("method", "getUserInfoList");
        bySequence.put("sequenceid", "10001");
        JsonObject self = ((JsonObject) PlatformRoutes.route("contact.provider.serverOperation", bySequence)[0])
                .getAsJsonArray("infolist").get(0).getAsJsonObject();
        assertEquals("u-zhangwei", self.get("userguid").getAsString());
        assertEquals("研发经理", self.get("title").getAsString());

        Map<String, String> unknown = new HashMap<>();
        unknown.put("method", "noSuchMethod");
        Object[] refused = PlatformRoutes.route("contact.provider.serverOperation", unknown);
        assertNull(refused[0]);
        assertEquals("参数错误", refused[1]);
    }
}
