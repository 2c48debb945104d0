/*
 * Switches app windows between grayscale and normal colour by putting a saturation colour filter
 * on each window's decor view layer. The "wpl_key_graymode" preference holds the mode. setGrayMode
 * writes it and repaints every activity tracked by EpointAppManager. applyGrayModeIfNeeded reads
 * it for a single activity, so a newly created activity matches the others.
 */
package app.auth;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.core.util.EpointAppManager;

import app.common.PreferenceStore;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class GrayModeHelper {

    @NotNull
    public static final GrayModeHelper INSTANCE = new GrayModeHelper();

    public final void setGrayMode(@NotNull String isGrayMode) {
        Intrinsics.checkNotNullParameter(isGrayMode, "isGrayMode");
        // An unchanged value returns early, so repeated calls with the same flag neither write nor
        // repaint.
        if (!Intrinsics.areEqual(PreferenceStore.instance.getString("wpl_key_graymode"), isGrayMode)) {
            PreferenceStore.instance.putString("wpl_key_graymode", isGrayMode);
            final Paint paint = new Paint();
            final ColorMatrix cm = new ColorMatrix();
            // Only "1" gives saturation 0, which is grayscale; any other string, such as "0",
            // restores full colour with saturation 1.
            cm.setSaturation(Intrinsics.areEqual(isGrayMode, "1") ? 0.0f : 1.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            // One Paint is shared by all activities, and each repaint is posted to that activity's
            // own UI thread, where its views may be touched.
            Iterator<Activity> it = EpointAppManager.getInstance().getActivities().iterator();
            while (it.hasNext()) {
                final Activity activity = it.next();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        GrayModeHelper.applyLayerPaint(activity, paint);
                    }
                });
            }
        }
    }

    public static final void applyLayerPaint(Activity activity, Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "$paint");
        // A hardware layer draws the whole view tree through the paint's colour filter, and
        // invalidate forces a redraw so the change shows at once.
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        activity.getWindow().getDecorView().invalidate();
    }

    public final void applyGrayModeIfNeeded(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Only turns grayscale on; for any other stored value the window is left unchanged, and no
        // invalidate is issued.
        if (TextUtils.equals(PreferenceStore.instance.getString("wpl_key_graymode"), "1")) {
            Paint mPaint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.0f);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
            mPaint.setColorFilter(cf);
            activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        }
    }
}
