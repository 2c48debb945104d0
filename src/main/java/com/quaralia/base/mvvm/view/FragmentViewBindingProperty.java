/*
 * Lazily builds a fragment's ViewBinding and caches it for the life of the fragment's current
 * view. `getValue` returns `cachedBinding` when set. Otherwise it calls `viewBinder` and caches
 * the result, unless the view lifecycle is already DESTROYED, in which case the binding is
 * returned but not kept. Caching registers a `ClearOnDestroyLifecycleObserver` on the view
 * lifecycle. Because view ON_DESTROY matches `onDestroyView`, the cache is cleared per view, and a
 * recreated view gets a new binding.
 */
package com.quaralia.base.mvvm.view;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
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
 * {@link ViewBinding} property delegate for Fragment
 */
public final class FragmentViewBindingProperty<T extends ViewBinding> {
    /**
     * Function invoked to initialize delegated object
     */
    @NotNull
    public final Function1<? super Fragment, ? extends T> viewBinder;
    /**
     * Null until the first cached `getValue`, and null again after the posted clear following the
     * view's destruction.
     */
    @Nullable
    public T cachedBinding;
    /**
     * Initialize delegate with ViewBinding
     *
     * @param viewBinder function invoked to initialize delegated object
     */
    public FragmentViewBindingProperty(@NotNull Function1<? super Fragment, ? extends T> viewBinder) {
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
        // After this, the next `getValue` builds and caches a new binding against the then-current
        // view lifecycle.
        this.cachedBinding = null;
    }

    @MainThread
    @NotNull
    public T getValue(@NotNull Fragment thisRef, @NotNull KProperty property) {
        T viewBinding;
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        T cachedBinding = this.cachedBinding;
        if (cachedBinding == null) {
            // `getViewLifecycleOwner` throws IllegalStateException while the fragment has no view,
            // so access outside the view's life fails before any binding is built.
            Lifecycle lifecycle = thisRef.getViewLifecycleOwner().getLifecycle();
            Intrinsics.checkNotNullExpressionValue(lifecycle, "thisRef.viewLifecycleOwner.lifecycle");
            // Built before the state check, so even a destroyed view lifecycle still yields a
            // binding.
            viewBinding = this.viewBinder.invoke(thisRef);
            // Only DESTROYED skips caching, and each such call invokes `viewBinder` again.
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                Timber.Tree logger = Timber.tag(LogTags.getTag());
                LogTags tags = LogTags.DEFAULT;
                logger.w(LogFormatter.Encoder.encode("Access to viewBinding after Lifecycle is destroyed or hasn't created yet. The instance of viewBinding will not be cached."));
            } else {
                // The observer is added only when the cache was empty, so each cached binding has
                // exactly one.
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
         * Main-thread handler that posts {@link FragmentViewBindingProperty#clearBinding()}
         */
        @NotNull
        public final Handler handler;

        public ClearOnDestroyLifecycleObserver() {
            super();
            Intrinsics.checkNotNullParameter(FragmentViewBindingProperty.this, "this$0");
            // Uses the main looper so the clear runs on the main thread however the observer was
            // created.
            this.handler = new Handler(Looper.getMainLooper());
        }

        public static final void postClear(FragmentViewBindingProperty viewProperty) {
            Intrinsics.checkNotNullParameter(viewProperty, "this$0");
            viewProperty.clearBinding();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        @MainThread
        public final void onDestroy(@NotNull LifecycleOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            // Unregisters itself first, so it fires once per view lifecycle.
            owner.getLifecycle().removeObserver(this);
            Handler mainHandler = this.handler;
            FragmentViewBindingProperty viewProperty = FragmentViewBindingProperty.this;
            // Deferring the clear lets other `onDestroyView` work still read the binding during
            // this dispatch.
            mainHandler.post(() -> {
                postClear(viewProperty);
            });
        }
    }
}
