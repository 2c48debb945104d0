/*
 * Bottom popup that confirms deleting one comment. bindComment stores the comment and shows the
 * popup. Tapping delete passes that stored comment to the listener and closes the popup, while
 * tapping cancel only closes it. The show and exit animations use the same translate values in
 * reverse order.
 */
package moments.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.CommentInfo;

import popup.base.QuickPopup;

public class DeleteCommentPopup extends QuickPopup implements View.OnClickListener {
    public TextView deleteButton;
    public TextView cancelButton;
    public CommentInfo comment;
    public Listener listener;

    public DeleteCommentPopup(Activity context) {
        super(context);
        deleteButton = findViewById(R.id.delete);
        cancelButton = findViewById(R.id.cancel);
        // One click handler covers both buttons, which are told apart by view id in onClick.
        setViewClickListener(this,deleteButton,cancelButton);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void bindComment(CommentInfo commentInfo) {
        // A null comment is ignored and the popup stays hidden, so onDelete never gets null from
        // this path.
        if (commentInfo == null) {
            return;
        }
        // The comment is stored before the popup is shown, so a delete tap reports the comment
        // that was last bound.
        comment = commentInfo;
        showPopupWindow();
    }

    @Override
    public View getDismissView() {
        // The dismiss view is the popup_container view.
        return findViewById(R.id.popup_container);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.kk_popup_delete_comment);
    }

    @Override
    public View getAnimationView() {
        return getPopupView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            if (listener != null) {
                listener.onDelete(comment);
            }
            // The popup closes after delete whether or not a listener was set.
            dismissPopup();
        } else if (v.getId() == R.id.cancel) {
            dismissPopup();
        }
    }

    @Override
    public Animation getShowAnimation() {
        return getTranslateAnimation(0,300,300);
    }

    @Override
    public Animation getExitAnimation() {
        // The first two arguments of the show animation are swapped, so the exit runs the same
        // movement backwards.
        return getTranslateAnimation(300,0,300);
    }

    public interface Listener {
        /**
         * Called with the comment from the last bindComment call, before the popup closes.
         */
        void onDelete(CommentInfo comment);
    }

}
