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
     * @param $this$setTextBackground 具有背景属性的视图
     * @param text 背景内容
     */
    public static final void setTextBackground(@NonNull @Nullable View $this$setTextBackground, @Nullable String text) {
        // Applies only when DeviceConfig.isEnabled() returns true; a null view is ignored.
        if (DeviceConfig.isEnabled() && $this$setTextBackground != null) {
            $this$setTextBackground.setBackground(new ColorBackground(AppContext.getContext(), text));
        }

    }

    /**
     * Mask bit 2 replaces text with an empty string.
     */
    public static void setTextBackground$default(View view, String text, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            text = "";
        }

        setTextBackground(view, text);
    }

    /**
     * 尝试给传入组件设置文字内容
     *
     * @param $this$setTextIfEnabled 目标组件
     * @param text 文本内容
     */
    public static final void setTextIfEnabled(@NonNull @Nullable PageControl $this$setTextIfEnabled, @Nullable String text) {
        // When not enabled, the control's text is left unchanged.
        if (DeviceConfig.isEnabled()) {
            INSTANCE.applyText($this$setTextIfEnabled, text);
        }

    }

    public static void setTextIfEnabled$default(PageControl control, String text, int mask, Object ignored) {
        if ((mask & 2) != 0) {
            text = "";
        }

        setTextIfEnabled(control, text);
    }

    /**
     * 设置文字内容，若传入为null，设置为空内容
     *
     * @param $this$applyText 目标组件
     * @param text 文本内容
     */
    public final void applyText(@NonNull PageControl $this$applyText, String text) {
        // Null is checked despite the annotation; a null control is skipped.
        if ($this$applyText != null) {
            if (text == null) {
                text = "";
            }

            $this$applyText.setText(text);
        }

    }

    public static final void clearBackground(@NonNull @Nullable View $this$clearBackground) {
        // Sets a ColorBackground built from empty text rather than removing the background.
        setTextBackground$default($this$clearBackground, (String)null, 2, (Object)null);
    }

    public static final void clearText(@NonNull @Nullable PageControl $this$clearText) {
        // Clears the text only when DeviceConfig.isEnabled() returns true.
        setTextIfEnabled$default($this$clearText, (String)null, 2, (Object)null);
    }
}
