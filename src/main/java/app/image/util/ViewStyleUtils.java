/*
 * Sets a ColorBackground or text on views only while DeviceConfig.isEnabled() is true, and does
 * nothing otherwise. The WithDefaults variants replace text with the empty string when bit value 2
 * of the mask is set. The clear methods use that with a null argument to reset a view.
 */
package app.image.util;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.style.DeviceConfig;

import app.common.AppContext;
import app.base.page.PageControl;
import frame.widget.ColorBackground;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewStyleUtils {
    @NotNull
    public static final ViewStyleUtils INSTANCE = new ViewStyleUtils();

    /**
     * 尝试给传入组件设置背景
     *
     * @param view 具有背景属性的视图
     * @param text 背景内容
     */
    public static final void setTextBackground(@NonNull @Nullable View view, @Nullable String text) {
        if (DeviceConfig.isEnabled() && view != null) {
            // The background is built with the application context from AppContext, not the view's
            // own context.
            view.setBackground(new ColorBackground(AppContext.getContext(), text));
        }

    }

    public static void setTextBackgroundWithDefaults(View view, String text, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            text = "";
        }

        setTextBackground(view, text);
    }

    /**
     * 尝试给传入组件设置文字内容
     *
     * @param control 目标组件
     * @param text 文本内容
     */
    public static final void setTextIfEnabled(@NonNull @Nullable PageControl control, @Nullable String text) {
        if (DeviceConfig.isEnabled()) {
            // applyText goes through INSTANCE and ignores a null control.
            INSTANCE.applyText(control, text);
        }

    }

    public static void setTextIfEnabledWithDefaults(PageControl control, String text, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            text = "";
        }

        setTextIfEnabled(control, text);
    }

    /**
     * 设置文字内容，若传入为null，设置为空内容
     *
     * @param control 目标组件
     * @param text 文本内容
     */
    public final void applyText(@NonNull PageControl control, String text) {
        if (control != null) {
            // Null becomes the empty string, so setText never receives null.
            if (text == null) {
                text = "";
            }

            control.setText(text);
        }

    }

    public static final void clearBackground(@NonNull @Nullable View view) {
        // Bit value 2 turns null into the empty string, so clearing installs a new ColorBackground
        // built from the empty string rather than removing the background.
        setTextBackgroundWithDefaults(view, (String)null, 2, (Object)null);
    }

    public static final void clearText(@NonNull @Nullable PageControl control) {
        // Sets empty text, and only while DeviceConfig.isEnabled() is true.
        setTextIfEnabledWithDefaults(control, (String)null, 2, (Object)null);
    }
}
