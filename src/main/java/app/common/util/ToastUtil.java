package app.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.AppContext;

/**
 * 吐司提示，可在任意线程调用；空文本不提示
 */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    private static void toast(Context context, CharSequence text, int duration) {
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> Toast.makeText(appContext, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    public static void show(CharSequence text) {
        toast(AppContext.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showLong(CharSequence text) {
        toast(AppContext.getContext(), text, Toast.LENGTH_LONG);
    }

    public static void showError(CharSequence text) {
        show(text);
    }
}
