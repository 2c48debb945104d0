/*
 * Popup with Like and Comment actions for one moment. bindMoments checks whether the current user
 * is already in the moment's like list and sets the like label to match. A Like tap tells the
 * listener, then plays a grow-and-shrink animation on the icon, and the popup closes a short delay
 * after that animation ends. A Comment tap tells the listener and closes the popup at once. The
 * animation is built once in the constructor and reused for every tap.
 */
package moments.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.LikesInfo;
import com.zallavo.friendcircle.model.MomentsInfo;

import app.common.SerialUtil;
import app.common.density.DensityUtil;
import app.network2.CurrentUser;
import app.scheduler.DelayedRunner;
import lib.popup.window.PopupBase;

public class LikePopup extends PopupBase implements View.OnClickListener {
    /**
     * Runs the delayed dismiss after the like animation ends.
     */
    public DelayedRunner taskRunner;
    public Listener listener;
    public View likeButton;
    public ImageView likeIcon;
    public TextView likeText;
    public LinearLayout commentButton;
    public ScaleAnimation likeAnimation;

    public MomentsInfo momentsInfo;
    /**
     * Whether the current user had already liked the bound moment; it is passed to the listener so
     * the listener can choose between like and unlike.
     */
    public boolean liked;

    public LikePopup(Activity context) {
        super(context);
        this.taskRunner = new DelayedRunner();
        setPopupAnimationStyle(R.style.CirclePopAnim);
        setContentLayout(R.layout.kk_popup_comment);
        setDismissOnOutsideClick(true);
        applySettings();
        likeIcon = findPopupView(R.id.iv_like);
        likeText = findPopupView(R.id.tv_like);
        likeButton = findPopupView(R.id.item_like);
        commentButton = findPopupView(R.id.item_comment);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        // Only builds the animation and its listener; nothing plays until the like button is
        // tapped.
        startLikeAnimation();
    }

    public final void startLikeAnimation() {
        // Scales from 1x up to 2.5x around the icon's centre.
        likeAnimation = new ScaleAnimation(1, 2.5f, 1, 2.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        likeAnimation.setDuration(300);
        // With this sine interpolator the scale rises and falls back, for example 1x at the start,
        // 2.5x at the midpoint and 1x at the end of the 300 duration.
        likeAnimation.setInterpolator(new BounceInterpolator());
        // fillAfter is false, so the icon does not keep the final transform after the animation
        // ends.
        likeAnimation.setFillAfter(false);
        likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted 150 after the animation ends, so the bounce finishes
                // before the popup closes.
                taskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPopup();
                    }
               },150);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showAboveView(View anchor) {
        // The vertical offset is 10 dp converted to pixels and negated.
        showAtAnchor(anchor, 0, 1, -DensityUtil.dp2px(10), 0);
    }


    public void bindMoments(@NonNull MomentsInfo momentsInfo) {
        this.momentsInfo = momentsInfo;
        // Reset on every bind so a value left over from the previous moment cannot carry over.
        liked = false;
        if (!SerialUtil.isNullOrEmpty(momentsInfo.getLikesList())) {
            for (LikesInfo likesInfo : momentsInfo.getLikesList()) {
                // Stops at the first entry whose user id equals the current user's id; a null or
                // empty like list leaves liked false.
                if (likesInfo.getUserid() == CurrentUser.getCurrentUid()) {
                    liked = true;
                    break;
                }
            }
        }
        // An already-liked moment shows the cancel string; otherwise it shows the praise string.
        if(liked){
            likeText.setText(getContext().getResources().getString(R.string.cancel));
        }else{
            likeText.setText(getContext().getResources().getString(R.string.fd_moment_praise));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_like) {
            if (listener != null) {
                // The listener runs before the animation starts. With no listener, nothing happens
                // and the popup stays open.
                listener.onLikeClick(v, momentsInfo, liked);
                // Clearing first restarts the animation from the beginning if it was already
                // running.
                likeIcon.clearAnimation();
                likeIcon.startAnimation(likeAnimation);
            }
        } else if (v.getId() == R.id.item_comment) {
            if (listener != null) {
                listener.onCommentClick(v, momentsInfo);
                // The comment action closes the popup right away, while the like action closes it
                // only after the animation.
                dismissPopup();
            }
        }
    }

    public interface Listener {
        void onLikeClick(View v, @NonNull MomentsInfo momentsInfo, boolean liked);

        void onCommentClick(View v, @NonNull MomentsInfo momentsInfo);
    }

    public static class BounceInterpolator extends LinearInterpolator {
        @Override
        public float getInterpolation(float input) {
            float output;
            // Returns sin(pi * input): 0 becomes 0, 0.5 becomes 1 and 1 becomes 0, so the
            // animation goes out to its end scale and comes back.
            output = (float) Math.sin(Math.PI * input);
            return output;
        }

    }
}
