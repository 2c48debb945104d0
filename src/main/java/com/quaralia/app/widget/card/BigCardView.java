/*
 * Full-screen dimmed overlay that temporarily takes a web card's body, shows it in a bottom panel
 * and later puts it back. attachCard moves the body into the panel and leaves a bitmap snapshot in
 * its old parent; openCard then slides the panel up, and closeCard slides it down and calls
 * reattachCard to restore the body and clear the saved state. Between these calls the body, its
 * old parent, its layout params and the card's EJSFragment are kept in fields, the first two
 * through weak references. The web page is told of each move by firing "onCardOpenbox" and
 * "onCardClosebox" through the fragment's event bridge.
 */
package com.quaralia.app.widget.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import core.modules.app.databinding.BigCardLayoutBinding;
import core.modules.base.util.image.ViewBitmapUtil;
import core.modules.web.bridge.JsEventHandler;
import core.modules.web.bridge.WebControl;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BigCardView extends FrameLayout {
    /**
     * Updated only through setShowing, which also switches visibility.
     */
    public boolean showing;
    @Nullable
    public AnimatorSet showAnimSet;
    @Nullable
    public AnimatorSet hideAnimSet;
    @Nullable
    public WeakReference<ViewGroup> originParentWeakRef;
    @Nullable
    public ViewGroup.LayoutParams originLayoutParams;
    @Nullable
    public WeakReference<View> contentViewWeakRef;
    @Nullable
    public CardDetailBean cardDetailBean;
    @Nullable
    public EJSFragment ejsFragment;
    /**
     * Single snapshot holder, reused on every open; reattachCard removes it from the original
     * parent again.
     */
    @NotNull
    public final ImageView replaceImg;
    @NotNull
    public final BigCardLayoutBinding binding;
    /**
     * Panel height and slide distance, fixed at 80% of the screen height when the view is built,
     * e.g. 2400 px gives 1920 px.
     */
    public final float maxHeight;

    public BigCardView(@NotNull Context context) {
        this(context, null, 0);
    }

    public BigCardView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BigCardView(@NotNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        replaceImg = new ImageView(context);
        // Being clickable makes the dimmed area take taps itself, so they close the card instead
        // of reaching views underneath.
        setClickable(true);
        setFocusable(true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_4d));
        binding = BigCardLayoutBinding.inflate(LayoutInflater.from(context), this, false);
        maxHeight = getResources().getDisplayMetrics().heightPixels * 0.8F;
        QMUIRoundLinearLayout root = binding.getRoot();
        // The panel is pinned to the bottom at maxHeight, so translationY of maxHeight moves it
        // fully below its resting place.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) maxHeight);
        params.gravity = Gravity.BOTTOM;
        addView(root, params);
        setOnClickListener(v -> closeCard());
        binding.ivClose.setOnClickListener(v -> closeCard());
    }

    /**
     * Moves the card body into this view and leaves a snapshot in its original place.
     */
    public final void attachCard(@Nullable WebCardView card) {
        if (card != null) {
            ejsFragment = card.getEjsFragment();
            Object tag = card.getTag(R.id.card_view_details);
            if (tag instanceof CardDetailBean) {
                cardDetailBean = (CardDetailBean) tag;
            }
            RelativeLayout rlCardBody = card.getRlCardBody();
            // The original params are kept so that both the snapshot and, later, the restored body
            // take the same slot in the parent.
            originLayoutParams = rlCardBody.getLayoutParams();
            ViewParent parent = rlCardBody.getParent();
            if (parent instanceof ViewGroup) {
                originParentWeakRef = new WeakReference<>((ViewGroup) parent);
                ViewGroup group = (ViewGroup) parent;
                group.removeView(rlCardBody);
                // If no bitmap is produced, no placeholder is added and the slot stays empty until
                // reattachCard.
                Bitmap bitmap = ViewBitmapUtil.toBitmap(rlCardBody);
                if (bitmap != null) {
                    replaceImg.setImageBitmap(bitmap);
                    group.addView(replaceImg, originLayoutParams);
                }
            }
            // The body is moved into the panel even when it had no ViewGroup parent; in that case
            // reattachCard has nowhere to put it back.
            binding.cardContainer.addView(rlCardBody);
            EJSFragment fragment = ejsFragment;
            if (fragment != null) {
                WebControl control = fragment.getWebController();
                if (control != null) {
                    JsEventHandler handler = control.eventBridge;
                    if (handler != null) {
                        handler.fireEvent("onCardOpenbox", handler.getWebView(), null);
                    }
                }
            }
            // Set last; openCard and closeCard check this reference to decide whether there is a
            // body to animate.
            contentViewWeakRef = new WeakReference<>(rlCardBody);
        }
    }

    /**
     * Stops any running open or close animation and puts the body back right away. reattachCard is
     * harmless when repeated, because its first run clears the weak references that a second run
     * would use.
     */
    public final void cancelAndRestore() {
        AnimatorSet showSet = showAnimSet;
        if (showSet != null) {
            showSet.cancel();
        }
        AnimatorSet hideSet = hideAnimSet;
        if (hideSet != null) {
            hideSet.cancel();
        }
        reattachCard();
    }

    public final void closeCard() {
        WeakReference<View> contentRef = contentViewWeakRef;
        // With no attached body this does nothing, leaving visibility and showing unchanged.
        if (contentRef != null && contentRef.get() != null) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(getBinding().cardPanel, "translationY", 0.0F, getMaxHeight()),
                    ObjectAnimator.ofFloat(getBinding().cardPanel, "alpha", 1.0F, 0.4F, 0.0F));
            set.setDuration(300L).start();
            // The listener is added after start(), which still works because the end callback
            // comes later on the main thread.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(@Nullable Animator animator) {
                    EJSFragment fragment = BigCardView.this.getEjsFragment();
                    if (fragment != null) {
                        WebControl control = fragment.getWebController();
                        if (control != null) {
                            JsEventHandler handler = control.eventBridge;
                            if (handler != null) {
                                // The close event is fired before reattachCard, because
                                // reattachCard sets ejsFragment to null.
                                handler.fireEvent("onCardClosebox", handler.getWebView(), null);
                            }
                        }
                    }
                    BigCardView.this.reattachCard();
                    BigCardView.this.setShowing(false);
                }

                @Override
                public void onAnimationCancel(@Nullable Animator animator) {}

                @Override
                public void onAnimationRepeat(@Nullable Animator animator) {}

                @Override
                public void onAnimationStart(@Nullable Animator animator) {}
            });
            setHideAnimSet(set);
        }
    }

    /**
     * Puts the card body back into its original parent, replacing the snapshot, and clears the state.
     */
    public final void reattachCard() {
        WeakReference<View> contentRef = contentViewWeakRef;
        if (contentRef != null) {
            View view = contentRef.get();
            if (view != null) {
                getBinding().cardContainer.removeView(view);
                WeakReference<ViewGroup> parentRef = getOriginParentWeakRef();
                if (parentRef != null) {
                    ViewGroup group = parentRef.get();
                    if (group != null) {
                        group.removeView(getReplaceImg());
                        // The body goes back with its saved params; it is appended to the parent's
                        // children rather than put back at a recorded index.
                        group.addView(view, getOriginLayoutParams());
                    }
                }
            }
        }
        // The state is cleared even when the weak references have already been emptied, so a later
        // attachCard starts from nothing.
        WeakReference<View> oldContentRef = contentViewWeakRef;
        if (oldContentRef != null) {
            oldContentRef.clear();
        }
        WeakReference<ViewGroup> oldParentRef = originParentWeakRef;
        if (oldParentRef != null) {
            oldParentRef.clear();
        }
        ejsFragment = null;
        cardDetailBean = null;
        originLayoutParams = null;
    }

    public final void openCard(@Nullable WebCardView card) {
        // The show animation runs only if attachCard stored a body, but showing is set to true
        // either way, including for a null card.
        attachCard(card);
        WeakReference<View> contentRef = contentViewWeakRef;
        if (contentRef != null && contentRef.get() != null) {
            AnimatorSet set = new AnimatorSet();
            // Slides up from maxHeight to its resting place while fading in through 0.4 alpha,
            // over 300 ms, which matches closeCard in reverse.
            set.playTogether(ObjectAnimator.ofFloat(getBinding().cardPanel, "translationY", getMaxHeight(), 0.0F),
                    ObjectAnimator.ofFloat(getBinding().cardPanel, "alpha", 0.0F, 0.4F, 1.0F));
            set.setDuration(300L).start();
            setShowAnimSet(set);
        }
        setShowing(true);
    }

    @NotNull
    public final BigCardLayoutBinding getBinding() {
        return binding;
    }

    @Nullable
    public final CardDetailBean getCardDetailBean() {
        return cardDetailBean;
    }

    @Nullable
    public final WeakReference<View> getContentViewWeakRef() {
        return contentViewWeakRef;
    }

    @Nullable
    public final EJSFragment getEjsFragment() {
        return ejsFragment;
    }

    @Nullable
    public final AnimatorSet getHideAnimSet() {
        return hideAnimSet;
    }

    public final float getMaxHeight() {
        return maxHeight;
    }

    @Nullable
    public final ViewGroup.LayoutParams getOriginLayoutParams() {
        return originLayoutParams;
    }

    @Nullable
    public final WeakReference<ViewGroup> getOriginParentWeakRef() {
        return originParentWeakRef;
    }

    @NotNull
    public final ImageView getReplaceImg() {
        return replaceImg;
    }

    @Nullable
    public final AnimatorSet getShowAnimSet() {
        return showAnimSet;
    }

    public final boolean getShowing() {
        return showing;
    }

    public final void setCardDetailBean(@Nullable CardDetailBean cardDetailBean) {
        this.cardDetailBean = cardDetailBean;
    }

    public final void setContentViewWeakRef(@Nullable WeakReference<View> contentViewWeakRef) {
        this.contentViewWeakRef = contentViewWeakRef;
    }

    public final void setEjsFragment(@Nullable EJSFragment ejsFragment) {
        this.ejsFragment = ejsFragment;
    }

    public final void setHideAnimSet(@Nullable AnimatorSet hideAnimSet) {
        this.hideAnimSet = hideAnimSet;
    }

    public final void setOriginLayoutParams(@Nullable ViewGroup.LayoutParams originLayoutParams) {
        this.originLayoutParams = originLayoutParams;
    }

    public final void setOriginParentWeakRef(@Nullable WeakReference<ViewGroup> originParentWeakRef) {
        this.originParentWeakRef = originParentWeakRef;
    }

    public final void setShowAnimSet(@Nullable AnimatorSet showAnimSet) {
        this.showAnimSet = showAnimSet;
    }

    public final void setShowing(boolean showing) {
        // INVISIBLE rather than GONE keeps the overlay laid out while it is hidden.
        setVisibility(showing ? View.VISIBLE : View.INVISIBLE);
        this.showing = showing;
    }

    public final void setTitle(@Nullable String title) {
        if (title != null) {
            // The title is parsed as HTML, so markup in it is rendered; a null title keeps the
            // current text.
            getBinding().tvTitle.setText(Html.fromHtml(title));
        }
    }
}
