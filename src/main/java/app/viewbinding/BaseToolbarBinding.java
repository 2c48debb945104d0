/*
 * Binds the views of the base_toolbar layout into final fields. inflate inflates without
 * attaching, adds the root to the parent only when asked, then calls bind. bind checks the
 * required children one by one in a labeled block. The first missing view breaks out with id set
 * to that view's id, and that id becomes the resource name in a NullPointerException. toolbarRoot
 * is not looked up: it is the root view itself, so toolbarRoot and rootView always refer to one
 * object in a binding built by bind.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.base.mvvm.R;

/**
 *  base_toolbar 布局的 ViewBinding 类，根视图为 ConstraintLayout
 */
public final class BaseToolbarBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * 左容器
     */
    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final View line;

    /**
     * 右容器
     */
    @NonNull
    public final LinearLayout rightContainer;

    @NonNull
    public final View statusBarMarginView;

    /**
     * 中间容器
     */
    @NonNull
    public final ConstraintLayout toolbarCenterContainer;

    @NonNull
    public final ConstraintLayout toolbarRoot;
    /**
     * 小标题
     */
    @NonNull
    public final TextView subTitle;

    /**
     * 大标题
     */
    @NonNull
    public final TextView title;

    /**
     * Stores the views as given, with no checks. bind passes the same root object both as rootView
     * and as toolbarRoot.
     */
    public BaseToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout leftContainer,
                               @NonNull View line, @NonNull LinearLayout rightContainer,
                               @NonNull View statusBarMarginView, @NonNull ConstraintLayout toolbarCenterContainer,
                               @NonNull ConstraintLayout toolbarRoot, @NonNull TextView subTitle,
                               @NonNull TextView title) {
        this.rootView = rootView;
        this.leftContainer = leftContainer;
        this.line = line;
        this.rightContainer = rightContainer;
        this.statusBarMarginView = statusBarMarginView;
        this.toolbarCenterContainer = toolbarCenterContainer;
        this.toolbarRoot = toolbarRoot;
        this.subTitle = subTitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given layout params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // inflate is told not to attach, so it returns the layout's own root, and attaching is
        // done by addView below. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.base_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 从base_toolbar布局的根视图中绑定控件
     */
    @NonNull
    public static BaseToolbarBinding bind(@NonNull View rootView) {
        // 跳出 missingId 块时，id 为缺失视图的 id
        int id;
        // id is set just before each lookup, so a break leaves it naming the missing view. For
        // example, if status_bar_margin_view is absent, the checks for left_container, line and
        // right_container have passed, id equals R.id.status_bar_margin_view, and the title views
        // are never looked up.
        missingId: {
            id = R.id.left_container;
            LinearLayout leftContainer = rootView.findViewById(id);
            if (leftContainer == null) {
                break missingId;
            }

            id = R.id.line;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = R.id.right_container;
            LinearLayout rightContainer = rootView.findViewById(id);
            if (rightContainer == null) {
                break missingId;
            }

            id = R.id.status_bar_margin_view;
            View statusBarMarginView = rootView.findViewById(id);
            if (statusBarMarginView == null) {
                break missingId;
            }

            id = R.id.toolbar_center_container;
            ConstraintLayout toolbarCenterContainer = rootView.findViewById(id);
            if (toolbarCenterContainer == null) {
                break missingId;
            }

            // This is the root itself, cast rather than looked up by id. If the root is not a
            // ConstraintLayout, a ClassCastException is thrown here, before the subtitle and title
            // checks.
            ConstraintLayout toolbarRoot = (ConstraintLayout) rootView;

            id = R.id.toolbar_sub_title;
            TextView subTitle = rootView.findViewById(id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.toolbar_title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // This is reached only after every lookup returned a non-null view.
            return new BaseToolbarBinding((ConstraintLayout) rootView, leftContainer, line, rightContainer,
                    statusBarMarginView, toolbarCenterContainer, toolbarRoot, subTitle, title);
        }
        /**
         * 缺少必需的视图时抛出异常
         */
        String missingId = rootView.getResources().getResourceName(id);
        // The message comes from getResourceName, in package:type/entry form, so it names the
        // exact missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
