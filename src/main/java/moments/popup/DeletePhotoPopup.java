/*
 * Bottom popup that confirms deleting a photo, with a title the caller can set. Tapping delete
 * tells the listener and closes the popup, and tapping cancel only closes it. No photo is stored
 * here, so the caller has to track which photo the confirmation is for.
 */
package moments.popup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.quaralia.ccim.R;

import popup.base.QuickPopup;

public class DeletePhotoPopup extends QuickPopup implements View.OnClickListener {
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView titleView;
    public Listener listener;

    public DeletePhotoPopup(Activity context) {
        super(context);
        deleteButton = findViewById(R.id.delete);
        cancelButton = findViewById(R.id.cancel);
        titleView = findViewById(R.id.tv_title);
        // Delete and cancel share this click handler; the title view gets no listener.
        setViewClickListener(this,deleteButton,cancelButton);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitle(String title){
        // Can be called again at any time after construction; the title view already exists by
        // then.
        titleView.setText(title);
    }

    @Override
    public View getDismissView() {
        // The dismiss view is the popup_container view.
        return findViewById(R.id.popup_container);
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.kk_popup_delete_photo);
    }

    @Override
    public View getAnimationView() {
        return getPopupView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete) {
            if (listener != null) {
                // onDelete carries no data, so the caller must keep track of the photo being
                // deleted.
                listener.onDelete();
            }
            // The popup closes after delete even when no listener is set.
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
        void onDelete();
    }

}
