package app.watermark;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.ccim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import app.common.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Watermark: the organisation's watermark setting (as the safety data hands it to WaterMarkHelper)
 * lays the blind mark, tiled, over the app's pages; with the setting off the pages stay clear.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkAttachTest {

    @After
    public void clear() {
        WaterMarkHelper.INSTANCE.updateConfig("{\"app\":\"0\",\"water_blind\":\"\"}");
    }

    @Test
    public void orgSettingLaysBlindMarkOverPages() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        Bitmap mark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.argb(20, 0, 0, 0));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        mark.compress(Bitmap.CompressFormat.PNG, 100, png);
        String blind = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        WaterMarkHelper.INSTANCE.updateConfig("{\"app\":\"1\",\"water_blind\":\"" + blind + "\"}");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(page));
        ViewGroup content = page.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertNotNull(overlay.findViewById(R.id.fl_blind_mark));
        assertTrue(overlay.getBackground() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) overlay.getBackground()).getBitmap().getWidth());
        // a second call lays no second mark
        int children = content.getChildCount();
        WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(page);
        assertEquals(children, content.getChildCount());

        WaterMarkHelper.INSTANCE.updateConfig("{\"app\":\"0\"}");
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(other));
        assertNull(other.findViewById(R.id.fl_blind_mark));
    }
}
