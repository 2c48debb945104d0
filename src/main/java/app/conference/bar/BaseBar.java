/*
 * Base class for the conference control bars. The constructor inflates the layout that getLayoutId
 * names, wraps it in a ViewGroupBuilder and calls initViews. Subclasses then look up child views
 * through a per-id cache that findView and findViewAndBind share. Clicks on bound views come back
 * to this object's onClick, and results go out through a single BarListener that callers cast to
 * the sub-interface they need. Visibility is handled either by show and hide, which toggle the
 * root's visibility, or by animateSlide, which moves the root along Y. isShowing reads only the
 * translation.
 */
package app.conference.bar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.raldetra.model.ConferenceUser;

import app.common.density.DensityUtil;
import app.conference2.ConferenceViewController;
import conference.status.ConferenceStatus;

import java.util.Iterator;
import java.util.List;

public abstract class BaseBar implements View.OnClickListener {

    public List<ConferenceUser> users;

    public ConferenceViewController.LayoutMode orientation;

    public BarListener listener;
    public SparseArray<View> viewCache;

    public Context context;
    public ViewGroupBuilder controller;
    public Toast toast;

    public ViewGroup rootView;

    /**
     * initViews runs inside this constructor, before any subclass field initializers. A subclass
     * field assigned in initViews must not have its own initializer, and fields the subclass
     * constructor sets afterwards are still null while initViews runs.
     */
    public BaseBar(Context context) {
        this.context = context;
        init();
    }

    public ViewGroupBuilder getController() {
        return controller;
    }

    /**
     * Unchecked cast: the caller picks the type, and a listener that does not implement it fails
     * with ClassCastException where the result is used.
     */
    public <CB extends BarListener> CB getListener() {
        return (CB) listener;
    }

    public List<ConferenceUser> getUsers() {
        return users;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Each id is looked up once and then served from the cache. An id missing from the layout
     * returns null and is looked up again on the next call.
     */
    public <T extends View> T findView(@IdRes int id) {
        T view = (T) viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * The click listener is attached only on the first lookup of an id, so a view that findView
     * already cached is returned without a listener. With click true, an id missing from the
     * layout throws NullPointerException.
     */
    public <T extends View> T findViewAndBind(@IdRes int id, boolean click) {
        T view = (T) viewCache.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
            if (click) {
                view.setOnClickListener(this);
            }
        }
        return view;
    }

    public void hide() {
        if (getRootView().getVisibility() == View.GONE) {
            return;
        }
        getRootView().setVisibility(View.GONE);
    }

    /**
     * With a layout id of 0 nothing is inflated, so rootView and controller stay null. The cache
     * is created before initViews so that lookups made there have somewhere to store results.
     */
    public void init() {
        if (getLayoutId() != 0) {
            rootView = (ViewGroup) View.inflate(context, getLayoutId(), null);
            controller = new ViewGroupBuilder(rootView);
        }
        viewCache = new SparseArray<>();

        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * The class argument only fixes the cast type; it is not checked against the listener.
     */
    public <CB extends BarListener> CB getListener(Class<CB> listenerClass) {
        return (CB) listener;
    }

    /**
     * True only when the root sits at its layout position (translation 0), so a bar hidden with
     * hide but never slid still reports showing.
     */
    public boolean isShowing() {
        return getRootView().getTranslationY() == 0;
    }

    public abstract void onOrientationChanged(ConferenceViewController.LayoutMode orientation);

    /**
     * Stores the mode before calling onOrientationChanged so the subclass can also read the field.
     */
    public void setOrientation2(ConferenceViewController.LayoutMode orientation) {
        this.orientation = orientation;
        onOrientationChanged(orientation);
    }

    public void detach() {
        if (getRootView().getParent() != null) {
            ((ViewGroup) getRootView().getParent()).removeView(getRootView());
        }
    }

    public void setUsers(List<ConferenceUser> users) {
        this.users = users;
    }

    public <CB extends BarListener> void setListener(CB listener) {
        this.listener = listener;
    }

    public void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        // Keeps the default gravity and x offset and adds 400 to the y offset. Cancelling the
        // previous toast first stops quick repeated calls from queueing.
        toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() + 400);
        toast.show();
    }

    public void show() {
        if (getRootView().getVisibility() == View.VISIBLE) {
            return;
        }
        getRootView().setVisibility(View.VISIBLE);
    }

    public void animateSlide(boolean isShow) {
        animateSlide(isShow, null);
    }

    /**
     * Slides the root along Y over 200 ms. If the root is already translated by t, the end value
     * is t - t = 0, so the root returns to its layout position. Otherwise show moves the root down
     * by its height plus bottom margin, and hide moves it up by its height plus top margin.
     * Example: height 100, bottom margin 10, translation 0, show: animates from 0 to 110.
     */
    public void animateSlide(boolean isShow, View followMoveView) {
        int height  = getRootView().getBottom() - getRootView().getTop();

        int top = getRootView().getTop();
        int bottom = getRootView().getBottom();

        // Margins are read only when the parent is a RelativeLayout, LinearLayout or FrameLayout;
        // any other parent leaves both at 0.
        int topMargin = 0, bottomMargin = 0;
        if (getRootView().getParent() instanceof RelativeLayout) {
            if (isShow) {
                bottomMargin = ((RelativeLayout.LayoutParams) getRootView().getLayoutParams()).bottomMargin;
            } else {
                topMargin = ((RelativeLayout.LayoutParams) getRootView().getLayoutParams()).topMargin;
            }
        }
        if (getRootView().getParent() instanceof LinearLayout) {
            if (isShow) {
                bottomMargin = ((LinearLayout.LayoutParams) getRootView().getLayoutParams()).bottomMargin;
            } else {
                topMargin = ((LinearLayout.LayoutParams) getRootView().getLayoutParams()).topMargin;
            }
        }
        if (getRootView().getParent() instanceof FrameLayout) {
            if (isShow) {
                bottomMargin = ((FrameLayout.LayoutParams) getRootView().getLayoutParams()).bottomMargin;
            } else {
                topMargin = ((FrameLayout.LayoutParams) getRootView().getLayoutParams()).topMargin;
            }
        }

        int toY;
        if (getRootView().getTranslationY() != 0.0f) {
            toY = (int) getRootView().getTranslationY();
        } else {
            toY = isShow ? bottom - top + bottomMargin : -(height + topMargin);
        }

        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(getRootView(),
                "translationY", getRootView().getTranslationY(), toY - getRootView().getTranslationY());
        translationAnimator.setDuration(200);
        translationAnimator.start();
        if (followMoveView != null) {
            // The follow view's target is 20 dp less than the root's, and its end value is also
            // offset by its own current translation.
            toY -= DensityUtil.dpToPx(20);
            ObjectAnimator translationAnimatorFollow = ObjectAnimator.ofFloat(followMoveView,
                    "translationY", followMoveView.getTranslationY(), toY - followMoveView.getTranslationY());
            translationAnimatorFollow.setDuration(200);
            translationAnimatorFollow.start();
        }
    }

    public interface BarListener {
    }

    public interface HangupListener extends BarListener {
        void onHangup(String text);
    }

    /**
     * Removes entries from the shared users list in place, so the list must be non-null and
     * support Iterator.remove; an unmodifiable list throws UnsupportedOperationException.
     */
    public void filterUsers() {
        Iterator<ConferenceUser> iterator = users.iterator();
        while (iterator.hasNext()) {
            ConferenceUser user = iterator.next();
            if (ConferenceStatus.shouldRemoveUser(user)) {
                iterator.remove();
            }
        }
    }
}
