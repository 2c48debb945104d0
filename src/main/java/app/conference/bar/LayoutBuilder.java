/*
 * Chainable helper for sizing and positioning views inside a ViewGroup. The builder wraps a root
 * view, made either by the subclass's createView or passed in. It also tracks a hostView and its
 * layoutParams, which every setter changes. addChild attaches another builder's view to the root
 * and retargets hostView, so later setters apply to that child. Margin, gravity and rule setters
 * cast the params by the host's parent type, or by the params' own type when the host is detached;
 * any other combination is a no-op.
 */
package app.conference.bar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 文件说明：ViewGroup布局构建器，简化Android ViewGroup布局中不同容器的布局
 */

public abstract class LayoutBuilder<V extends ViewGroup> {

    /**
     * Root container; addChild and clearChildren always act on it, never on hostView.
     */
    public V view;
    public Context context;

    /**
     * The view whose params the setters edit: the root at first, then the most recently added
     * child.
     */
    public ViewGroup hostView;
    public ViewGroup.LayoutParams layoutParams;

    public LayoutBuilder(Context context) {
        this.context = context;
        // createView runs inside the superclass constructor, before the subclass's own field
        // initialisers, so implementations must not depend on subclass fields.
        view = createView(context);
        hostView = view;
        layoutParams = view.getLayoutParams();
        // A view with no params gets a new MATCH_PARENT by WRAP_CONTENT object that only this
        // builder holds; the constructor does not attach it to the view.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public abstract V createView(Context context);

    public LayoutBuilder(V view) {
        this.view = view;
        context = view.getContext();
        hostView = view;
        layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * After addView the child holds params of the root's type, either its own or ones the root
     * generated. Those params become the target, and the child is forced to full width and
     * wrap-content height. The method returns this builder, so on a LinearLayout root,
     * addChild(b).setTopMargin(10) sets b's top margin inside that LinearLayout.
     */
    public LayoutBuilder addChild(LayoutBuilder layoutBuilder) {
        view.addView(layoutBuilder.view);
        hostView = layoutBuilder.view;
        layoutParams = hostView.getLayoutParams();
        matchParentWidth();
        wrapContentHeight();
        return this;
    }

    /**
     * Rules apply when the host sits in a RelativeLayout, or when a detached host is itself a
     * RelativeLayout holding RelativeLayout params; in every other case the call does nothing.
     */
    public LayoutBuilder alignRule(int verb) {
        if (hostView.getParent() == null) {
            if (hostView instanceof RelativeLayout && layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).addRule(verb);
            }
        } else if (hostView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(verb);
        }
        return this;
    }

    /**
     * hostView is left pointing at the last child, which is now detached, so later setters take
     * their detached branch.
     */
    public LayoutBuilder clearChildren() {
        view.removeAllViews();
        return this;
    }

    public V getView() {
        return view;
    }

    public LayoutBuilder setBottomMargin(int bottomMargin) {
        // A detached hostView changes only if its params carry margins. Any other parent type leaves
        // the margin unchanged.
        if (hostView.getParent() == null) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
            }
        } else if (hostView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        } else if (hostView.getParent() instanceof LinearLayout) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        } else if (hostView.getParent() instanceof FrameLayout) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        }
        return this;
    }

    /**
     * A detached host changes only when both the host and its params are LinearLayout, or both are
     * FrameLayout. A RelativeLayout parent is skipped because its params have no gravity field.
     */
    public LayoutBuilder setGravity(int gravity) {
        if (hostView.getParent() == null) {
            if (hostView instanceof LinearLayout && layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = gravity;
            } else if (hostView instanceof FrameLayout && layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = gravity;
            }
        } else if (hostView.getParent() instanceof LinearLayout) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = gravity;
        } else if (hostView.getParent() instanceof FrameLayout) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = gravity;
        }
        return this;
    }

    /**
     * Accepts pixels or the MATCH_PARENT/WRAP_CONTENT constants. The params object is changed in
     * place; nothing here calls setLayoutParams or requestLayout.
     */
    public LayoutBuilder setHeight(int height) {
        layoutParams.height = height;
        return this;
    }

    public LayoutBuilder matchParentHeight() {
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return this;
    }

    public LayoutBuilder matchParentWidth() {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return this;
    }

    /**
     * Follows the same parent-type dispatch as setBottomMargin.
     */
    public LayoutBuilder setTopMargin(int topMargin) {
        if (hostView.getParent() == null) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
            }
        } else if (hostView.getParent() instanceof RelativeLayout) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = topMargin;
        } else if (hostView.getParent() instanceof LinearLayout) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = topMargin;
        } else if (hostView.getParent() instanceof FrameLayout) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = topMargin;
        }
        return this;
    }

    public LayoutBuilder wrapContentHeight() {
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }
}
