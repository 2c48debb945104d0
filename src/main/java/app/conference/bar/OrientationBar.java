/*
 * Bar with an orientation toggle and a second switch button, both reported to an
 * OrientationListener. toggleOrientation flips orientation2 between landscape and portrait and
 * carries a layout mode on the chosen enum constant before notifying the listener.
 * onOrientationChanged hides the orientation toggle outside lecturer mode and fades out the switch
 * in normal mode. The show and hide methods fade a view's alpha over 200 ms and return early when
 * the view is already in the target state.
 */
package app.conference.bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;
import com.quaralia.ccim.R;

/**
 * 文件说明：转屏栏
 */

public class OrientationBar extends BaseBar {

    /**
     * Null until the first toggle; a null value is treated like portrait, so the first toggle
     * picks landscape.
     */
    public Orientation orientation2;

    public View orientationView;
    public View switchView;

    public OrientationBar(Context context) {
        super(context);
    }

    public static View getSwitchView(OrientationBar bar) {
        return bar.switchView;
    }

    public static View getOrientationView(OrientationBar bar) {
        return bar.orientationView;
    }

    public enum Orientation {
        landscape, portrait;
        /**
         * Enum constants are single shared instances, so setting a mode on landscape or portrait
         * changes it for every holder of that constant.
         */
        public ConferenceViewController.LayoutMode mode;

        public ConferenceViewController.LayoutMode getMode() {
            return mode;
        }

        public void setMode(ConferenceViewController.LayoutMode mode) {
            this.mode = mode;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_orientation_bar;
    }

    @Override
    public void initViews() {
        orientationView = findViewAndBind(R.id.iv_orientation, true);
        switchView = findViewAndBind(R.id.iv_switch, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_orientation) {
            toggleOrientation();
        }
        // Both id checks run independently. The switch's selected state flips only when a listener
        // is present, and only after the listener has been told.
        if (v.getId() == R.id.iv_switch) {
            if (getListener() != null) {
                getListener(OrientationListener.class).onSwitchClicked();
                switchView.setSelected(!switchView.isSelected());
            }
        }
    }

    @Override
    public void onOrientationChanged(ConferenceViewController.LayoutMode orientation) {
        // Compares the inherited orientation field, not the parameter, so the toggle is hidden
        // unless the bar's stored mode is lecturer.
        if (this.orientation != ConferenceViewController.LayoutMode.lecturer) {
            orientationView.setVisibility(View.GONE);
        }
        if (orientation == ConferenceViewController.LayoutMode.normal) {
            hideSwitchView();
        }
    }

    /**
     * Going landscape to portrait copies landscape's mode onto portrait. Otherwise the bar goes
     * landscape, taking its mode from the inherited orientation field. If that field is null, the
     * mode comes from the manager's conference type. For example, with orientation2 and
     * orientation both null, the result is landscape carrying getConferenceType(). The state
     * changes even when no listener is set.
     */
    public void toggleOrientation() {
        if (this.orientation2 == Orientation.landscape) {
            ConferenceViewController.LayoutMode orientation = this.orientation2.getMode();
            this.orientation2 = Orientation.portrait;
            this.orientation2.setMode(orientation);
            if (getListener() != null) {
                getListener(OrientationListener.class).onOrientationChanged(this.orientation2);
            }
        } else {
            this.orientation2 = Orientation.landscape;
            if (orientation == null) {
                this.orientation2.setMode(ConferenceManager.getInstance().getConferenceType());
            } else {
                this.orientation2.setMode(orientation);
            }
            if (getListener() != null) {
                getListener(OrientationListener.class).onOrientationChanged(this.orientation2);
            }
        }
    }

    public void hideOrientationView() {
        // Already fully hidden, so there is nothing to fade.
        if (orientationView.getVisibility() == View.INVISIBLE && orientationView.getAlpha() == 0) {
            return;
        }
        // Resets alpha to 1 so the fade always starts from fully opaque, even if a show fade was
        // still running.
        orientationView.setAlpha(1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(orientationView, "alpha", 1, 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE keeps the view's space in the layout while it is hidden.
                getOrientationView(OrientationBar.this).setAlpha(0);
                getOrientationView(OrientationBar.this).setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    public void hideSwitchView() {
        // A GONE view does not match this check and still runs the fade, ending up INVISIBLE.
        if (switchView.getVisibility() == View.INVISIBLE && switchView.getAlpha() == 0) {
            return;
        }
        switchView.setAlpha(1);
        ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, "alpha", 1, 0);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getSwitchView(OrientationBar.this).setAlpha(0);
                getSwitchView(OrientationBar.this).setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }
    public void showOrientationView() {
        if (orientationView.getVisibility() == View.VISIBLE && orientationView.getAlpha() == 1) {
            return;
        }
        // Made VISIBLE before animating so the fade from 0 can be seen. The fade always starts at
        // 0, even from a partly faded state.
        orientationView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(orientationView, "alpha", 0, 1);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getOrientationView(OrientationBar.this).setAlpha(1);
            }
        });
        animator.start();
    }

    public void showSwitchView() {
        if (switchView.getVisibility() == View.VISIBLE && switchView.getAlpha() == 1) {
            return;
        }
        switchView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, "alpha", 0, 1);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                getSwitchView(OrientationBar.this).setAlpha(1);
            }
        });
        animator.start();
    }

    /**
     * onOrientationChanged receives the enum constant with its mode already set, and
     * onSwitchClicked fires before the switch's selected state flips.
     */
    public interface OrientationListener extends BarListener {

        void onOrientationChanged(Orientation orientation);

        void onSwitchClicked();
    }
}
