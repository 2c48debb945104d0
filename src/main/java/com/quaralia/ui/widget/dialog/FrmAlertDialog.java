/*
 * Shows an alert dialog with a title, a scrollable message and positive and negative buttons,
 * sized and inflated by the base dialog fragment. Each setter stores its value in a public field
 * and also pushes it to the view when the layout is already bound. Before binding, initViews
 * copies the stored fields into the views instead. Either button click runs its optional listener
 * and then dismisses the dialog. The negative button stays hidden unless
 * setHideNegativeButton(false) is called.
 */
package com.quaralia.ui.widget.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.platform.widget.R;

import app.common.AppContext;
import com.platform.common.util.device.DensityUtils;
import lib.common.core.frame.device.ScreenUtils;
import framework.library.ui.widget.databinding.DialogAlertBinding;

/**
 * 弹出提示框对话框
 *
 */
public class FrmAlertDialog extends FrmBaseDialogFragment {

    public String title;

    public String message;

    public String negativeText;

    public String positiveText;

    @Nullable
    public View.OnClickListener positiveListener;

    @Nullable
    public View.OnClickListener negativeListener;

    /**
     * Defaults to true in the constructor, so only the positive button shows unless this is
     * cleared.
     */
    public boolean hideNegativeButton;

    /**
     * Null until initViews binds the inflated view; the setters check it to choose between
     * updating the views now and leaving the values for initViews.
     */
    public DialogAlertBinding binding;

    /**
     * Boxed so that null keeps the layout's own text size; only setMessageWithSize assigns it.
     */
    public Float messageTextSize;

    public FrmAlertDialog() {
        hideNegativeButton = true;
        title = "";
        message = "";
        negativeText = "";
        positiveText = "";
        positiveListener = null;
        negativeListener = null;
    }

    /**
     * TextView.setTextSize(float) reads the size in scaled pixels (sp), not raw pixels.
     */
    public void setMessageWithSize(String msg, float size) {
        messageTextSize = size;
        message = msg;
        if (binding != null) {
            binding.tvMessage.setText(msg);
            binding.tvMessage.setTextSize(size);
        }
    }

    public void setNegativeListener(@Nullable View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        if (binding != null) {
            binding.btnNegative.setText(negativeText);
        }
    }

    public void setPositiveListener(@Nullable View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        if (binding != null) {
            binding.btnPositive.setText(positiveText);
        }
    }

    public void setHideNegativeButton(boolean hideNegativeButton) {
        this.hideNegativeButton = hideNegativeButton;
        if (binding != null) {
            if (hideNegativeButton) {
                binding.btnNegative.setVisibility(View.GONE);
            } else {
                binding.btnNegative.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setDefaultAttributes() {
        // Converts 300 dp to pixels during construction; the base class applies it to the window
        // in onStart, while height keeps the base default WRAP_CONTENT.
        width = DensityUtils.dp2px(300f);
        layoutResId = R.layout.frm_alert_dialog;
    }

    @Override
    public void initViews(@NonNull View view) {
        binding = DialogAlertBinding.bind(view);

        // Caps the dialog at 60% of the screen height, so a 1920 px screen gives a 1152 px limit.
        binding.getRoot().setMaxHeight((int) (ScreenUtils.getScreenHeight(AppContext.getContext()) * 0.6));
        // With the height capped, this lets a long message scroll inside the text view instead of
        // being cut off.
        binding.tvMessage.setMovementMethod(new ScrollingMovementMethod());

        binding.tvTitle.setText(title);
        binding.tvMessage.setText(message);
        if (messageTextSize != null)
            binding.tvMessage.setTextSize(messageTextSize);
        binding.btnNegative.setText(negativeText);
        binding.btnPositive.setText(positiveText);


        // The listener runs before dismiss, so it still sees the dialog showing, and the dialog
        // closes even when no listener is set.
        binding.btnPositive.setOnClickListener(v -> {
            if (positiveListener != null)
                positiveListener.onClick(v);
            dismiss();
        });
        binding.btnNegative.setOnClickListener(v -> {
            if (negativeListener != null)
                negativeListener.onClick(v);
            dismiss();
        });

        // Applies the flag here as well, because setHideNegativeButton may have been called before
        // the view existed.
        if (hideNegativeButton) {
            binding.btnNegative.setVisibility(View.GONE);
        } else {
            binding.btnNegative.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (binding != null) {
            binding.tvTitle.setText(title);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (binding != null) {
            binding.tvMessage.setText(message);
        }
    }
}
