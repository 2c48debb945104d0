/*
 * Lazily builds an activity's ViewBinding on first `getValue` and keeps it until the activity's
 * lifecycle is destroyed. `getValue` returns `cachedBinding` when set. Otherwise it calls
 * `viewBinder` with the activity and caches the result only while the lifecycle is not DESTROYED.
 * When it caches, it also attaches a `ClearOnDestroyLifecycleObserver`. On ON_DESTROY that
 * observer unregisters itself and posts `clearBinding` to the main looper, so the next access
 * builds a fresh binding. All access is meant for the main thread, as the field is read and
 * written without synchronization.
 */
package com.quaralia.base.mvvm.view;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewbinding.ViewBinding;

import app.log.LogFormatter;
import app.log.LogTags;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * {@link androidx.viewbinding.ViewBinding} property delegate for activity
 */
public final class ActivityViewBindingProperty<T extends ViewBinding> {
    /**
     * Function invoked to initialize delegated object
     */
    @NotNull
    public final Function1<? super FragmentActivity, ? extends T> viewBinder;
    /**
     * Null until the first `getValue` on a non-destroyed lifecycle, and null again once the posted
     * clear has run.
     */
    @Nullable
    public T cachedBinding;
    /**
     * Initialize delegate with ViewBinding
     *
     * @param viewBinder function invoked to initialize delegated object
     */
    public ActivityViewBindingProperty(@NotNull Function1<? super FragmentActivity, ? extends T> viewBinder) {
        Intrinsics.checkNotNullParameter(viewBinder, "viewBinder");
        this.viewBinder = viewBinder;
    }

    /**
     * Clear link to ViewBinding instance
     * <p>
     * Should invoked in {@link Lifecycle.Event#ON_DESTROY}
     */
    @MainThread
    public final void clearBinding() {
        // After this runs, the next `getValue` calls `viewBinder` again and registers a new
        // observer.
        this.cachedBinding = null;
    }

    @MainThread
    @NotNull
    public T getValue(@NotNull FragmentActivity thisRef, @NotNull KProperty property) {
        T viewBinding;
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        T cachedBinding = this.cachedBinding;
        if (cachedBinding == null) {
            Lifecycle lifecycle = thisRef.getLifecycle();
            Intrinsics.checkNotNullExpressionValue(lifecycle, "thisRef.lifecycle");
            // The binder runs before the state check, so a binding is returned even when it will
            // not be cached.
            viewBinding = this.viewBinder.invoke(thisRef);
            // Only DESTROYED skips caching; every other state, including INITIALIZED, caches. In
            // the destroyed case each call invokes `viewBinder` again and returns a new, uncached
            // binding.
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                Timber.Tree logger = Timber.tag(LogTags.getTag());
                LogTags tags = LogTags.DEFAULT;
                logger.w(LogFormatter.Encoder.encode("Access to viewBinding after Lifecycle is destroyed or hasn't created yet. The instance of viewBinding will not be cached."));
            } else {
                // Registration happens only when the cache was empty, so one observer exists per
                // cached binding.
                lifecycle.addObserver(new ClearOnDestroyLifecycleObserver());
                this.cachedBinding = viewBinding;
            }
        } else {
            viewBinding = cachedBinding;
        }
        return viewBinding;
    }

    /**
     * Lifecycle observer to clear binding on Lifecycle destroy
     */
    public final class ClearOnDestroyLifecycleObserver implements LifecycleObserver {
        /**
         * Main-thread handler that posts {@link ActivityViewBindingProperty#clearBinding()}
         */
        @NotNull
        public final Handler handler;

        public ClearOnDestroyLifecycleObserver() {
            super();
            Intrinsics.checkNotNullParameter(ActivityViewBindingProperty.this, "this$0");
            // Bound to the main looper regardless of the thread that builds the observer, so the
            // posted clear always runs on the main thread.
            this.handler = new Handler(Looper.getMainLooper());
        }

        public static final void postClear(ActivityViewBindingProperty viewProperty) {
            Intrinsics.checkNotNullParameter(viewProperty, "this$0");
            viewProperty.clearBinding();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        @MainThread
        public final void onDestroy(@NotNull LifecycleOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            // Self-removal makes the observer fire at most once and drops the lifecycle's
            // reference to it.
            owner.getLifecycle().removeObserver(this);
            Handler mainHandler = this.handler;
            ActivityViewBindingProperty viewProperty = ActivityViewBindingProperty.this;
            // Posting defers the clear until after the current ON_DESTROY dispatch, so other
            // destroy callbacks can still read the cached binding.
            mainHandler.post(() -> {
                postClear(viewProperty);
            });
        }
    }
}
