package app.qrscan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.qihoo.miniapp.MiniAppQrCodeUtils;
import com.zallavo.im.ui.qrcode.decode.QrResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR codes: a code the app makes (the share QR of a page) is read back by the scanner that a long press
 * on a picture uses, which opens the result page with the code's text; a picture without a code opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrMakeReadTest {

    @Test
    public void madeCodeIsReadAndOpensResultPage() {
        // the web page (or picture viewer) the code is read from
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String text = "https://example.invalid/share?id=42";
        Bitmap code = MiniAppQrCodeUtils.createQRCode(text, 300, 300);
        assertNotNull(code);
        // as it shows on the share dialog: on a white card
        Bitmap shown = Bitmap.createBitmap(code.getWidth() + 80, code.getHeight() + 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 40, 40, null);

        assertTrue(QrScanner.scanBitmap(page, shown));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(QrResultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(text, opened.getStringExtra("result_content"));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        new Canvas(blank).drawColor(Color.WHITE);
        assertFalse(QrScanner.scanBitmap(page, blank));
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
