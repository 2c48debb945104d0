package app.qrcode.result;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.qihoo.miniapp.MiniAppQrCodeUtils;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.common.AppGlobals;
import start.MediaStoreProvider;
import start.PlatformRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan result handling: the scanner (CaptureActivity with the app's ScanResultHandler) reads a QR code from a
 * picture picked from the album; the code's web address opens in the app's web page (the result handled on the main
 * thread) and the scanner closes. A picked picture without a file path is reported as unread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanResultTest {

    static String picture;

    /** The album: one picture, the file that the test wrote. */
    public static class Album extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture});
            return cursor;
        }
    }

    /** A picture source whose rows carry no file path, only a name. */
    public static class NamesOnly extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{"qr.png"});
            return cursor;
        }
    }

    /** A picked picture whose source gives no file path: the scanner stays open and says it could not read it. */
    @Test
    public void pictureWithoutPathIsReportedUnread() throws Exception {
        Robolectric.setupContentProvider(NamesOnly.class, "names.test");
        AppGlobals.set(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(home);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        scanner.findViewById(com.quaralia.ccim.R.id.capture_scan_photo).performClick();
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://names.test/images/1")));

        PlatformRoutes.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(scanner.getString(com.quaralia.ccim.R.string.kk_parse_pic_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void scannedAddressOpensTheWebPage() throws Exception {
        String link = "https://www.example.com/notice?id=7";
        Bitmap code = MiniAppQrCodeUtils.createQRCode(link, 300, 300);
        Bitmap shown = Bitmap.createBitmap(380, 380, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(code, 40, 40, null);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getAbsolutePath();
        Robolectric.setupContentProvider(Album.class, "album.test");

        // the app's start sets the globals that the scanner's toolbar theme reads (UIManager.init5)
        AppGlobals.set(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureActivity.start(home);
        Intent scan = shadowOf(home).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // the app's handler, noting the thread that hands it the result
        CaptureActivity.ResultCallback handler = scanner.resultCallback;
        Thread[] handledOn = new Thread[1];
        scanner.resultCallback = (context, text) -> {
            handledOn[0] = Thread.currentThread();
            return handler.callback(context, text);
        };
        scanner.findViewById(com.quaralia.ccim.R.id.capture_scan_photo).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://album.test/images/1")));

        Intent opened = null;
        for (int i = 0; i < start.ImSession.WAITS && opened == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(scanner).getNextStartedActivity();
        }
        assertNotNull("the scanned code opened a page", opened);
        assertEquals(JsWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra(JsWebActivity.URL));
        assertTrue(scanner.isFinishing());
        assertEquals("the result is handled on the main thread", Looper.getMainLooper().getThread(), handledOn[0]);
    }
}
