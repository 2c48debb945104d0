package app.rx.lifecycle;

import androidx.annotation.Nullable;

import io.reactivex.functions.Consumer;

import rx.lifecycle.core.LifecycleEndedException;

/**
 * Global hooks of the lifecycle scopes. With an error consumer set, binding to a lifecycle that has
 * already ended hands the error to it and completes, instead of failing.
 */
public final class LifecycleHooks {

    @Nullable
    private static volatile Consumer<? super LifecycleEndedException> errorConsumer;

    private LifecycleHooks() {
    }

    @Nullable
    public static Consumer<? super LifecycleEndedException> getErrorConsumer() {
        return errorConsumer;
    }
}
