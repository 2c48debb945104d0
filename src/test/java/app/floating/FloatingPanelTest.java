package app.floating;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppContext;
import app.provider.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The floating applet panel keeps the signed-in user's applets: what the panel holds is saved,
 * and loaded back (as at the app's next start) with the applet's page, name and icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatingPanelTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
        info.setLogin(true);
        info.setUserInfo("{\"userguid\":\"user-1\",\"displayname\":\"Test\"}");
    }

    @Test
    public void savedAppletsComeBackOnTheNextLoad() {
        ECAppletDetailEntity detail = new Gson().fromJson(
                "{\"appid\":\"leave\",\"name\":\"请假\",\"icon\":\"leave.png\"}", ECAppletDetailEntity.class);
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FloatingManager.INSTANCE.getFloatingItems().clear();
        FloatingManager.INSTANCE.getFloatingItems().put("leave",
                new AppletFloatingItem("leave", "h5://leave/index", detail, icon, new Bundle(), icon));

        FloatingManager.saveFloatingData();
        FloatingManager.INSTANCE.getFloatingItems().clear();
        FloatingManager.enabled = true;
        FloatingManager.loadFloatingData();

        AppletFloatingItem restored = FloatingManager.INSTANCE.getFloatingItems().get("leave");
        assertNotNull(restored);
        assertEquals("h5://leave", restored.getPageUrl());
        assertEquals("请假", restored.getExtras().getCharSequence("name").toString());
        assertNotNull(restored.getIcon());
        assertTrue(restored.getWebView() == null);
    }
}
