package app.image.edit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.quaralia.ccim.R;
import com.zallavo.view.bottomPhotoView.ui.IMGEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Image edit, as the album preview opens it (IMGEditActivity with the picture's file Uri): the picture
 * is turned a quarter with the clip tools, and Done hands back the edited picture's file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {

    @Test
    public void rotatedPictureIsHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File source = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(source));
        intent.putExtra("IMAGE_ABS_PATH", source.getAbsolutePath());
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();

        editor.findViewById(R.id.btn_clip).performClick();
        editor.findViewById(R.id.ib_clip_rotate).performClick();
        editor.findViewById(R.id.ib_clip_done).performClick();
        editor.findViewById(R.id.tv_done).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(source.getAbsolutePath(), result.getStringExtra("IMAGE_ABS_PATH"));
        Bitmap edited = BitmapFactory.decodeFile(result.getStringExtra("editImagePathKey"));
        assertEquals(30, edited.getWidth());
        assertEquals(40, edited.getHeight());
    }
}
