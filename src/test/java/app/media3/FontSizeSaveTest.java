package app.media3;

import android.app.Application;

import com.zallavo.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppGlobals;
import app.notify.NotifyPrefs;

import static org.junit.Assert.assertEquals;

/**
 * Font size: the size chosen on the font size page is kept where that page and the text views read
 * it when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSizeSaveTest {

    @Test
    public void chosenSizeIsReadBackAfterRestart() {
        AppGlobals.set(RuntimeEnvironment.getApplication());
        FontSizeHelper.setFontSize(1.3f);
        assertEquals(1.3f, FontScaleUtil.getScale(), 0.001f);

        // what FontSizeActivity and FontScaleUtil read when the app starts again
        float stored = PreferenceManager.get(NotifyPrefs.errTag, "font_size", 1F);
        assertEquals(1.3f, stored, 0.001f);
    }
}
