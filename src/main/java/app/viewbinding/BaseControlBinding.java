/*
 * Binds the views of the base_control layout into final fields. inflate inflates the layout
 * without attaching it, adds the root to the parent only when asked, then calls bind. bind looks
 * up each required child by id and builds the binding. If any lookup returns null, bind leaves its
 * labeled block with id still holding the failing view's id and throws a NullPointerException
 * naming that resource. The constructor also fills three alias fields with the root, the content
 * container and the container views.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.base.mvvm.R;
import com.quaralia.base.mvvm.widget.BaseFrameLayout;
import com.quaralia.base.mvvm.widget.MultiStateView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * base_control 布局的 ViewBinding 类，根视图为 ConstraintLayout
 */
public final class BaseControlBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BaseFrameLayout container;

    @NonNull
    public final FrameLayout toolbar;

    @NonNull
    public final FrameLayout toolbarExtra;

    @NonNull
    public final FrameLayout water;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final MultiStateView stateView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * The page as a whole (the root), e.g. made transparent by relay pages that show nothing.
     */
    @NonNull
    public final ConstraintLayout baseLayout;

    /**
     * The area behind the page content, which takes the page background.
     */
    @NonNull
    public final FrameLayout contentLayout;

    /**
     * The group the page's own content view is added to (the same view as container).
     */
    @NonNull
    public final BaseFrameLayout baseContent;

    /**
     * Stores each view exactly as given, with no lookup or check. A caller other than bind must
     * therefore pass views that really belong to one base_control layout.
     */
    public BaseControlBinding(@NonNull ConstraintLayout rootView, @NonNull BaseFrameLayout container,
                               @NonNull FrameLayout toolbar, @NonNull FrameLayout toolbarExtra,
                               @NonNull FrameLayout water, @NonNull FrameLayout contentContainer,
                               @NonNull MultiStateView stateView, @NonNull SmartRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.container = container;
        this.toolbar = toolbar;
        this.toolbarExtra = toolbarExtra;
        this.water = water;
        this.contentContainer = contentContainer;
        this.stateView = stateView;
        this.refreshLayout = refreshLayout;
        // These are aliases, not copies. baseLayout, contentLayout and baseContent are the same
        // objects as rootView, contentContainer and container, so a change made through either
        // name acts on one view.
        this.baseLayout = rootView;
        this.contentLayout = contentContainer;
        this.baseContent = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BaseControlBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BaseControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // false is passed to inflate, and attaching is done by addView below. This way inflate
        // returns the layout's own root rather than the parent. When attachToParent is true,
        // parent must be non-null or addView fails.
        View root = inflater.inflate(R.layout.base_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can throw, and when it does, a root already added to parent stays in the parent.
        return bind(root);
    }

    @NonNull
    public static BaseControlBinding bind(@NonNull View rootView) {
        // 跳出 missingId 块时，id 为缺失视图的 id
        int id;
        // Each step sets id before its findViewById call, so a break leaves the failing id behind.
        // For example, if fl_toolbar is absent, the search stops there, id holds R.id.fl_toolbar,
        // and the later views are never looked up.
        missingId: {
            id = R.id.fl_container;
            BaseFrameLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.fl_toolbar;
            FrameLayout toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.fl_toolbar_extra;
            FrameLayout toolbarExtra = rootView.findViewById(id);
            if (toolbarExtra == null) {
                break missingId;
            }

            id = R.id.fl_water;
            FrameLayout water = rootView.findViewById(id);
            if (water == null) {
                break missingId;
            }

            // The content container is the area under the toolbar, around the refresh layout.
            id = R.id.content_layout;
            FrameLayout contentContainer = rootView.findViewById(id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.multi_state_view;
            MultiStateView stateView = rootView.findViewById(id);
            if (stateView == null) {
                break missingId;
            }

            id = R.id.srl_refresh;
            SmartRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            // This is reached only after all seven lookups returned non-null views. The root
            // itself must be a ConstraintLayout, or this cast throws ClassCastException.
            return new BaseControlBinding((ConstraintLayout) rootView, container, toolbar, toolbarExtra, water,
                    contentContainer, stateView, refreshLayout);
        }
        // getResourceName turns the numeric id into its full package:type/entry name for the error
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means no caller ever receives a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
