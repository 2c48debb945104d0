package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: README's start command (build/start.sh) runs it alone. Robolectric creates the manifest's
 * Application; this starts the launcher activity, or the component given in -Dstart.target with the
 * extras of -Dstart.extras (key=value,key=value), as `am start` would, then follows the activities that
 * each screen starts, up to -Dstart.hops. For each screen it prints the texts shown and writes a PNG
 * screenshot under target/screens/. The stub backend (stubs/server) is started first, on 127.0.0.1:8090,
 * where the app's settings point.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Before Robolectric creates the Application, whose start already calls the backend. */
    @BeforeClass
    public static void startBackend() {
        stubs.server.StubServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformRoutes.withoutImCore();
        System.out.println("== application: " + app.getClass().getName());
        String target = System.getProperty("start.target", "");
        Intent intent = target.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, target);
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        int hops = Integer.getInteger("start.hops", 4);
        for (int i = 0; i < hops && intent != null && intent.getComponent() != null; i++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== screen " + i + ": " + cls.getName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Work that the screen posts off the main thread (start params, countdowns) gets a moment.
            for (int w = 0; w < 80 && dialogs(activity).isEmpty()
                    && shadowOf(app).peekNextStartedActivity() == null; w++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            screenshot(root, new File("target/screens/" + i + "-" + cls.getSimpleName() + ".png"));
            for (DialogFragment dialog : dialogs(activity)) {
                System.out.println("  -- dialog " + dialog.getClass().getSimpleName());
                View view = dialog.getDialog().getWindow().getDecorView();
                printTexts(view);
                screenshot(view, new File("target/screens/" + i + "-" + dialog.getClass().getSimpleName() + ".png"));
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    private static List<DialogFragment> dialogs(Activity activity) {
        List<DialogFragment> shown = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) shown.add((DialogFragment) f);
            }
        }
        return shown;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
