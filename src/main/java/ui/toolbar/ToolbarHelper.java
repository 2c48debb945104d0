/*
 * Controls a page's toolbar, which is built from a bound layout with left, center and right areas,
 * a divider and a status bar spacer. The constructor applies the page settings at once through
 * initLayout, which shows or hides the areas and sizes the spacer. The title setters each remove a
 * single extra center view before showing their own text. Views are added to the side containers
 * by id: adding a view whose id is already present replaces the old one. Added views are placed at
 * the end of the left container and at the front of the right one.
 */
package ui.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintSet;

import com.quaralia.base.mvvm.R;

import app.viewbinding.BaseToolbarBinding;

import ui.bean.PageSettingsBean;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于对Toolbar进行控制视图的控制
 */
public class ToolbarHelper {
    public @NotNull
    final BaseToolbarBinding binding;
    public @NotNull
    final PageSettingsBean pageSettings;

    public ToolbarHelper(@NotNull BaseToolbarBinding toolbarBinding, @NotNull PageSettingsBean pageSettingsBean) {
        this.binding = toolbarBinding;
        this.pageSettings = pageSettingsBean;
        // Runs last, so the toolbar matches pageSettings before the caller gets the helper.
        initLayout();
    }

    @NotNull
    public final BaseToolbarBinding getBinding() {
        return binding;
    }

    public void clearCenterExtra() {
        // Removes only the center view with the toolbar_center_extra id.
        binding.toolbarCenterContainer.removeView(binding.toolbarCenterContainer.findViewById(R.id.toolbar_center_extra));
    }

    public void setToolbarBackground(@ColorInt int color) {
        binding.toolbarRoot.setBackgroundColor(color);
    }

    public void setStatusBarBackground(@ColorInt int color) {
        binding.statusBarMarginView.setBackgroundColor(color);
    }

    /**
     * 设置子标题，并清空原有Center布局，显示子标题
     */
    public @NotNull
    TextView setSubTitle(@Nullable CharSequence subTitle) {
        // The title and subtitle views are not hidden here, so setting one leaves the other as it
        // was.
        clearCenterExtra();
        binding.subTitle.setVisibility(View.VISIBLE);
        binding.subTitle.setText(subTitle);
        return binding.subTitle;
    }

    /**
     * 设置标题,并清空原有Center布局,显示标题
     */
    public @NotNull
    TextView setTitle(@Nullable CharSequence title) {
        clearCenterExtra();
        binding.title.setVisibility(View.VISIBLE);
        binding.title.setText(title);
        return binding.title;
    }

    public void addBackButton(@Nullable Activity activity) {
        // A fixed id means a second call replaces the first back button instead of adding another.
        // With a null activity the button stays but does nothing when tapped.
        addLeftImageView(R.drawable.ic_toolbar_back, R.id.toolbar_left_a)
                .setOnClickListener(v -> {
                    if (activity != null) activity.onBackPressed();
                });
    }

    /**
     * The left area's built-in button: -1 clears it, for a page that adds its own left view;
     * any other style keeps the back button of addBackButton.
     */
    public void setLeftStyle(int style) {
        if (style == -1) {
            binding.leftContainer.removeAllViews();
        }
    }

    public void setDividerVisible(boolean visible) {
        binding.line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void initLayout() {
        // The hidden case also hides the divider, but the visible case leaves the divider's
        // current visibility unchanged.
        if (!pageSettings.isToolbarVisible()) {
            binding.leftContainer.setVisibility(View.GONE);
            binding.rightContainer.setVisibility(View.GONE);
            binding.toolbarCenterContainer.setVisibility(View.GONE);
            binding.line.setVisibility(View.GONE);
        } else {
            binding.leftContainer.setVisibility(View.VISIBLE);
            binding.rightContainer.setVisibility(View.VISIBLE);
            binding.toolbarCenterContainer.setVisibility(View.VISIBLE);
        }
        //初始化状态栏的显示
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the root's current constraints, so applyTo changes only the spacer height
        // and keeps the rest of the layout. A height of 0 collapses the spacer when the status bar
        // is disabled.
        set.clone(binding.toolbarRoot);
        if (pageSettings.isStatusBarEnabled()) {
            set.constrainHeight(R.id.status_bar_margin_view, ScreenUtils.getStatusBarHeight(binding.getRoot().getContext()));
        } else {
            set.constrainHeight(R.id.status_bar_margin_view, 0);
        }
        set.applyTo(binding.toolbarRoot);
        // The spacer is shown only when the status bar is enabled and the root does not fit system
        // windows. In the second case it is hidden even though its height was set above.
        binding.statusBarMarginView.setVisibility(
                pageSettings.isStatusBarEnabled() && !binding.getRoot().getFitsSystemWindows() ?
                        View.VISIBLE : View.GONE
        );
    }

    public @NotNull
    ImageView addLeftImageView(@DrawableRes int imgRes, @IdRes int viewId) {
        ImageView view = new ImageView(binding.getRoot().getContext());
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setImageResource(imgRes);
        // Adds 5dp of padding on every side around the icon inside a transparent background.
        view.setPadding(DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F));
        addLeftView(view, viewId);
        return view;
    }

    public @NotNull
    View addLeftView(@NotNull View view, int viewId) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams layoutParams;
        // Layout params that are already LinearLayout params are reused, so a caller's margins or
        // weight survive. Anything else becomes wrap content in both directions.
        if (params instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) params;
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        addLeftViewWithParams(view, viewId, layoutParams);
        return view;
    }

    public @NotNull
    View addLeftViewWithParams(@NotNull View view, int viewId, @NotNull ViewGroup.LayoutParams layoutParams) {
        view.setId(viewId);
        // The id is set before the lookup, so any earlier child with that id is found and removed.
        // A replacement therefore moves to the end of the left container.
        View v = binding.leftContainer.findViewById(viewId);
        if (v != null) binding.leftContainer.removeView(v);
        binding.leftContainer.addView(view, layoutParams);
        return view;
    }

    public @NotNull
    TextView addRightTextView(@StringRes int textRes, @IdRes int viewId, @Nullable Float sizeDp, @Nullable Integer textColor) {
        TextView tv = new TextView(binding.getRoot().getContext());
        // sizeDp becomes the view's width, not its text size. A new TextView has no layout params,
        // so addRightView always builds them: 48 gives dp2px(48) pixels and null gives wrap
        // content.
        tv.setText(textRes);
        if (textColor != null)
            tv.setTextColor(textColor);
        addRightView(tv, viewId, sizeDp);
        return tv;
    }

    public @NotNull
    TextView addRightTextView(@Nullable String text, @IdRes int viewId, @Nullable Float sizeDp, @Nullable Integer textColor) {
        TextView tv = new TextView(binding.getRoot().getContext());
        tv.setText(text);
        if (textColor != null)
            tv.setTextColor(textColor);
        // Same as the resource overload, but takes literal text, which may be null.
        addRightView(tv, viewId, sizeDp);
        return tv;
    }

    public @NotNull
    View insertRightView(@NotNull View view, int viewId, @NotNull ViewGroup.LayoutParams layoutParams) {
        view.setId(viewId);
        View v = binding.rightContainer.findViewById(viewId);
        if (v != null) binding.rightContainer.removeView(v);
        // Index 0 puts the newest view at the start of the right container. Replacing a view with
        // the same id also moves it to the front.
        binding.rightContainer.addView(view, 0, layoutParams);
        return view;
    }

    public @NotNull
    View addRightView(@NotNull View view, int viewId, @Nullable Float widthDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams layoutParams;
        if (params instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) params;
        } else {
            // widthDp is used only when the view has no LinearLayout params of its own.
            int width = widthDp == null ? LinearLayout.LayoutParams.WRAP_CONTENT : DensityUtils.dp2px(widthDp);
            layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        insertRightView(view, viewId, layoutParams);
        return view;
    }

}
