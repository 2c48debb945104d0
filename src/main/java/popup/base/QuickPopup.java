package popup.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A popup that covers the activity's window over a dimmed background: the subclass gives the
 * content (onCreatePopupView), the view that plays the show and exit animations
 * (getAnimationView) and the view whose tap closes it (getDismissView).
 */
public abstract class QuickPopup {
    public final Activity context;
    public final View popupView;
    public final View animationView;
    public final PopupWindow popupWindow;
    public boolean dismissing;

    public QuickPopup(Activity context) {
        this.context = context;
        this.popupView = onCreatePopupView();
        this.animationView = getAnimationView();
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        View dismissView = getDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }
    }

    public abstract View onCreatePopupView();

    public abstract View getAnimationView();

    /** The view (usually the dimmed area around the content) whose tap closes the popup. */
    public View getDismissView() {
        return null;
    }

    public Animation getShowAnimation() {
        return null;
    }

    public Animation getExitAnimation() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public View getPopupView() {
        return popupView;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return popupView == null ? null : (T) popupView.findViewById(id);
    }

    public void setViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** A vertical move from start to end pixels, over duration milliseconds. */
    public Animation getTranslateAnimation(int start, int end, int duration) {
        Animation animation = new TranslateAnimation(0, 0, start, end);
        animation.setDuration(duration);
        return animation;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        showPopup();
    }

    public void showPopup() {
        if (popupWindow.isShowing() || context.isFinishing()) {
            return;
        }
        dismissing = false;
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        Animation show = getShowAnimation();
        if (show != null && animationView != null) {
            animationView.clearAnimation();
            animationView.startAnimation(show);
        }
    }

    /** Plays the exit animation, if any, and closes the popup when it ends. */
    public void dismissPopup() {
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        Animation exit = getExitAnimation();
        if (exit == null || animationView == null) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationView.clearAnimation();
        animationView.startAnimation(exit);
    }
}
