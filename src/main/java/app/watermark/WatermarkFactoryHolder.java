/*
 * Exposes WaterMarkHelper.INSTANCE through a static field set in the static initialiser. The
 * static getter and the Companion's getter both return that same object.
 */
package app.watermark;

import org.jetbrains.annotations.NotNull;

public final class WatermarkFactoryHolder {
    public static final Companion companion = new Companion();
    @NotNull
    public static final WaterMarkHelper factory;

    public static final WaterMarkHelper getFactory() {
        return factory;
    }

    static {
        factory = WaterMarkHelper.INSTANCE;
    }

    public static final class Companion {
        @NotNull
        public final WaterMarkHelper getFactory() {
            return WatermarkFactoryHolder.getFactory();
        }

        public Companion() {
        }
    }
}
