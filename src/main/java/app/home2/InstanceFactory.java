/*
 * Factory function that AppRankManager's synchronized lazy calls on first access; invoke builds
 * the single instance with the marker constructor.
 */
package app.home2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class InstanceFactory extends Lambda<AppRankManager> implements Function0<AppRankManager> {

    @NotNull
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    public InstanceFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final AppRankManager invoke() {
        return new AppRankManager(null);
    }
}
