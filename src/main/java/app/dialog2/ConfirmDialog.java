package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A confirm dialog with an optional title row and image. The views are public so callers can
 * adjust them directly.
 */
public class ConfirmDialog extends Dialog {

    public TextView cancelText;

    public TextView confirmText;

    public TextView messageText;

    public RelativeLayout contentLayout;

    public RelativeLayout titleLayout;

    public TextView titleText;

    public RelativeLayout imageLayout;

    public SimpleDraweeView imageView;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        initView(context);
    }

    /**
     * The layout must contain every id looked up here. A missing confirm view fails at
     * setOnClickListener.
     */
    public final void initView(Context context) {
        View dialogView = getLayoutInflater().inflate(R.layout.view_confirm_title_dialog, null);
        confirmText = dialogView.findViewById(R.id.tv_sure);
        messageText = dialogView.findViewById(R.id.tv_msg);
        contentLayout = dialogView.findViewById(R.id.txtLayout);
        titleText = dialogView.findViewById(R.id.tv_dialog_title);
        titleLayout = dialogView.findViewById(R.id.txtTitle);
        cancelText = dialogView.findViewById(R.id.tv_cancel);
        imageLayout = dialogView.findViewById(R.id.rl_image);
        imageView = dialogView.findViewById(R.id.iv_image);
        // This default only dismisses. setConfirmListener replaces it, so a custom listener has to
        // dismiss the dialog itself.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(dialogView);
    }

    /**
     * The cancel view has no default listener. Until one is set, tapping it does nothing.
     */
    public void setCancelListener(View.OnClickListener listener) {
        this.cancelText.setOnClickListener(listener);
    }

    public void setCancelText(String text) {
        this.cancelText.setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmText.setOnClickListener(listener);
    }

    public void setConfirmText(String text) {
        this.confirmText.setText(text);
    }

    /**
     * Reveals the image area on first use. Fresco shows the progress drawable, centred, while the
     * image loads.
     */
    public void setImage(Uri url) {
        if (imageLayout.getVisibility() != View.VISIBLE) {
            imageLayout.setVisibility(View.VISIBLE);
        }
        imageView.setImageURI(url);
        ProgressBarDrawable progressBarDrawable = new ProgressBarDrawable();
        imageView.getHierarchy().setProgressBarImage(progressBarDrawable, ScalingUtils.ScaleType.CENTER);
    }

    public void setMessage(String text) {
        this.messageText.setText(text);
    }

    public void setTitleText(String text) {
        // A null or empty title hides the whole title row.
        if (TextUtils.isEmpty(text)) {
            this.titleLayout.setVisibility(View.GONE);
        } else {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(text);
        }
    }

    /**
     * Switches to one button by hiding cancel. Empty text keeps the current label. A null listener
     * falls back to cancel(), which fires the OnCancelListener.
     */
    public void setConfirmAction(String text, View.OnClickListener l) {
        if (!TextUtils.isEmpty(text)) {
            confirmText.setText(text);
        }
        cancelText.setVisibility(View.GONE);
        if (l == null) {
            l = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            };
        }
        confirmText.setOnClickListener(l);
    }

}
