/*
 * Base activity that builds its screen from a lazily created config and two lazily inflated
 * bindings. A root `BaseControlBinding` becomes the content view, and a `BaseToolbarBinding` is
 * added into the root's `toolbar` container. `SuperBaseActivity.onCreate` first calls
 * `createContentView`, which inflates the root, and then `onPrepare`. `onPrepare` applies
 * orientation and system bar styling, attaches the toolbar content, builds the `ToolbarHelper`,
 * and sets whether pull-to-refresh is enabled. Subclasses shape the page through `createConfig`
 * and `isRefreshEnabled`. `finish` applies exit transitions taken from the same config.
 */
package com.quaralia.base.mvvm.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.base.mvvm.config.ActivityConfig;
import app.viewbinding.BaseControlBinding;
import app.viewbinding.BaseToolbarBinding;
import ui.toolbar.ToolbarHelper;
import com.app.base.mvvm.util.StatusBarHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public abstract class BaseControlActivity extends SuperBaseActivity {
    @NotNull
    private final Lazy rootBinding = LazyKt.lazy(new ActivityBindingInitializer());
    @NotNull
    private final Lazy config = LazyKt.lazy(new ConfigInitializer());
    @NotNull
    private final Lazy contentBinding = LazyKt.lazy(new ContentBindingInitializer());
    /**
     * Assigned in `setupContent` during `onPrepare`; `getToolbarHelper` throws if it is read
     * earlier.
     */
    public ToolbarHelper toolbarHelper;

    public final void setupContent() {
        // Must run once per activity: a second call would add a view that already has a parent,
        // which `ViewGroup.addView` rejects with an IllegalStateException.
        getRootBinding().toolbar.addView(getContentBinding().getRoot());
        setToolbarHelper(new ToolbarHelper(getContentBinding(), getConfig()));
    }

    @NotNull
    public final ActivityConfig getConfig() {
        return (ActivityConfig) this.config.getValue();
    }

    @NotNull
    public final BaseControlBinding getRootBinding() {
        return (BaseControlBinding) this.rootBinding.getValue();
    }

    @NotNull
    public final BaseToolbarBinding getContentBinding() {
        return (BaseToolbarBinding) this.contentBinding.getValue();
    }

    @NotNull
    public final ToolbarHelper getToolbarHelper() {
        ToolbarHelper toolbarHelper = this.toolbarHelper;
        // Kotlin's lateinit check: reading before `setupContent` throws
        // UninitializedPropertyAccessException instead of returning null.
        if (toolbarHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarHelper");
            throw null;
        }
        return toolbarHelper;
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    @NotNull
    public ActivityConfig createConfig() {
        // Default configuration; subclasses override this to change orientation, bar colors or
        // transitions. It is read only once, through the `config` lazy.
        return new ActivityConfig(false, false, false, false, 0, 0, 0, 0, 0, 511, null);
    }

    public final void applyOrientation() {
        // An "orientation" int extra in the launching intent overrides the config. For example,
        // extra 1 requests 1 whatever the config holds, and without the extra the config's value
        // is used.
        setRequestedOrientation(getIntent().hasExtra("orientation") ?
                getIntent().getIntExtra("orientation",
                    getConfig().getOrientation()) :
                getConfig().getOrientation());
    }

    public final void setToolbarHelper(@NotNull ToolbarHelper toolbarHelper) {
        Intrinsics.checkNotNullParameter(toolbarHelper, "<set-?>");
        this.toolbarHelper = toolbarHelper;
    }

    @Override
    public boolean onPrepare() {
        applyOrientation();
        // Styling runs before `setupContent`, and `setupContent` runs after `setContentView` has
        // already attached the root in `onCreate`.
        applyStatusBar();
        setupContent();
        // Refresh is off unless a subclass overrides `isRefreshEnabled`.
        getRootBinding().refreshLayout.setEnableRefresh(isRefreshEnabled());
        return true;
    }

    public final void applyStatusBar() {
        if (getConfig().isFullScreen()) {
            StatusBarHelper.setTransparentStatusBar(this);
        }

        // A color of 0 means unset, and the window keeps its current color. The same rule applies
        // to the navigation bar below.
        if (getConfig().getStatusBarColor() != 0) {
            getWindow().setStatusBarColor(getConfig().getStatusBarColor());
        }
        if (getConfig().getNavigationBarColor() != 0) {
            getWindow().setNavigationBarColor(getConfig().getNavigationBarColor());
        }
        // Exactly one of light or dark status bar styling is applied on every call.
        if (getConfig().isLightStatusBar()) {
            StatusBarHelper.setLightStatusBar(this);
        } else {
            StatusBarHelper.setDarkStatusBar(this);
        }
    }

    @Override
    @NotNull
    public View createContentView() {
        // Reading the root here triggers its inflation, and `SuperBaseActivity.onCreate` passes it
        // to `setContentView`.
        ConstraintLayout root = getRootBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "rootBinding.root");
        return root;
    }

    @Override
    public void finish() {
        super.finish();
        // Uses -1 as the "no animation" marker: the override is applied only when both the enter
        // and exit animations are set.
        if ((-1) != getConfig().getPopEnterAnim() && (-1) != getConfig().getPopExitAnim())
            overridePendingTransition(getConfig().getPopEnterAnim(), getConfig().getPopExitAnim());
    }

    /**
     * Supplier for the `config` lazy; it defers `createConfig` so a subclass override is used.
     */
    private final class ConfigInitializer extends Lambda<ActivityConfig> implements Function0<ActivityConfig> {
        ConfigInitializer() {
            super(0);
        }

        @Override
        @NotNull
        public final ActivityConfig invoke() {
            return BaseControlActivity.this.createConfig();
        }
    }

    /**
     * Supplier for `rootBinding`; it inflates without a parent view, and the result is then
     * installed as the content view.
     */
    private final class ActivityBindingInitializer extends Lambda<BaseControlBinding> implements Function0<BaseControlBinding> {
        ActivityBindingInitializer() {
            super(0);
        }

        @Override
        @NotNull
        public final BaseControlBinding invoke() {
            BaseControlBinding binding = BaseControlBinding.inflate(BaseControlActivity.this.getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
            return binding;
        }
    }

    /**
     * Supplier for `contentBinding`; its root is later added into the root binding's toolbar
     * container by `setupContent`.
     */
    private final class ContentBindingInitializer extends Lambda<BaseToolbarBinding> implements Function0<BaseToolbarBinding> {
        ContentBindingInitializer() {
            super(0);
        }

        @Override
        @NotNull
        public final BaseToolbarBinding invoke() {
            BaseToolbarBinding binding = BaseToolbarBinding.inflate(BaseControlActivity.this.getLayoutInflater());
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(layoutInflater)");
            return binding;
        }
    }
}
