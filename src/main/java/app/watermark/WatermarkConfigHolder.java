/*
 * Keeps one WatermarkConfig, created in the static initialiser. The static getter and the
 * Companion's getter both return that same field, so changes made through applyJson are seen by
 * every caller of this holder.
 */
package app.watermark;

import org.jetbrains.annotations.NotNull;

public final class WatermarkConfigHolder {
    public static final Companion companion = new Companion();
    @NotNull
    public static final WatermarkConfig instance;

    public static final WatermarkConfig getInstance() {
        return instance;
    }

    static {
        instance = new WatermarkConfig();
    }

    public static final class Companion {
        @NotNull
        public final WatermarkConfig getInstance() {
            return WatermarkConfigHolder.getInstance();
        }

        public Companion() {
        }
    }
}
