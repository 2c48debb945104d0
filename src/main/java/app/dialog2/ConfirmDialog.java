/*
 * Shows a confirm dialog with an optional title bar, a message, an optional image and a confirm
 * and a cancel button, all taken from one inflated layout. The constructor inflates the views and
 * stores them in public fields, so every setter can be called right after construction and before
 * show(). The confirm button dismisses the dialog until a caller replaces its listener, while the
 * cancel button gets a listener only through setCancelListener or the Builder. The nested Builder
 * collects the title, message, button text and DialogInterface listeners and wires them onto a new
 * dialog in build().
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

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
        // Uses the DialogStyle theme; initView has to run here because every setter reads the view
        // fields it fills.
        super(context, R.style.DialogStyle);
        initView(context);
    }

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
        // Default action so the confirm button closes the dialog even if no listener is ever set;
        // setConfirmListener and setConfirmAction replace it.
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(dialogView);
    }

    /**
     * initView attaches no listener to the cancel button; this is the only place one is set.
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
     * Makes the image area visible on first use and loads the URI into the Fresco view, with a
     * progress bar centered in it while the image loads.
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

    /**
     * A null or empty title hides the whole title bar instead of showing a blank one; any other
     * text shows the bar again, so repeated calls can toggle it.
     */
    public void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.titleLayout.setVisibility(View.GONE);
        } else {
            this.titleLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(text);
        }
    }

    /**
     * Switches to a single-button dialog: the cancel button is hidden, and an empty text keeps the
     * confirm button's current label. With a null listener the confirm button calls cancel(),
     * which, unlike dismiss(), also fires any OnCancelListener.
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


    /**
     * Builds a ConfirmDialog from a title, a message and the two buttons' listeners. Either button
     * closes the dialog before its listener runs.
     */
    public static class Builder {
        /**
         * Must be set, through the constructor or setContext, before build(), which passes it
         * straight to the dialog constructor.
         */
        private Context context;
        private String title;
        private String content;
        private String confirmText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder() {
        }

        public Builder(Context context) {
            this.context = context;
        }

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /** The confirm button's text (null keeps the layout's) and listener. */
        public Builder setConfirm(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Writes the same field as setConfirm, so whichever of the two runs last decides the
         * confirm listener.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * A null title hides the title bar, a null message keeps the layout's message and an empty
         * confirm text keeps the layout's label. Both buttons dismiss first and then report to
         * their DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE; the confirm
         * handler replaces the default dismiss listener from initView.
         */
        public ConfirmDialog build() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitleText(title);
            if (content != null) {
                dialog.setMessage(content);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.setConfirmText(confirmText);
            }
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            return dialog;
        }

        /**
         * Alias for build().
         */
        public ConfirmDialog create() {
            return build();
        }
    }
}
