/*
 * Shows a screenshot in a dialog sized to 80% of the screen and offers four actions: two feedback
 * buttons, a share button and a close button. The screenshot path travels through the fragment
 * arguments under "screenshotPath" and is read back into imagePath in onCreateView. initViews then
 * loads the image and wires the buttons, so it depends on binding and imagePath already being set.
 * Both feedback buttons open the help-center H5 page with a feedback type and the path, and
 * sharing stores the path on the ShareData singleton before launching SendToActivity.
 */
package com.quaralia.valvirio.features.helpercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

import com.framework.app.databinding.HelperScreenshotDialogBinding;
import app.common.AppContext;
import app.ui.style.ImManager;
import app.fragment.PageNavigator;
import com.framework.app.share.data.ShareData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WplHelperScreenshotDialog extends FrmBaseDialogFragment {
    public HelperScreenshotDialogBinding binding;
    @NotNull
    public String imagePath = "";
    @NotNull
    public final Bundle argsBundle = new Bundle();

    public WplHelperScreenshotDialog() {
    }

    /**
     * The path goes only into the arguments bundle, not into imagePath. The no-argument
     * constructor sets no arguments, so imagePath later becomes "".
     */
    public WplHelperScreenshotDialog(@NotNull String imagePath) {
        super();
        argsBundle.putString("screenshotPath", imagePath);
        setArguments(argsBundle);
    }

    public void showDialog(@NotNull FragmentManager fragmentManager) {
        show(fragmentManager, "helper_dialog");
    }

    @Override
    public void setDefaultAttributes() {
        // Both sizes are 80% of the display, for example 1920.0f high and 864.0f wide on a
        // 1080x2400 screen.
        this.height = AppContext.getContext().getResources().getDisplayMetrics().heightPixels * 0.8f;
        this.width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initViews(@NotNull View rootView) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.Animation_AppCompat_Dialog;
                window.setAttributes(layoutParams);
            }
        }
        Glide.with(this).load(imagePath).into(binding.ivScreenshot);

        // The share button is only made visible here, and only when IM is authorised. Otherwise it
        // keeps the visibility set in the layout.
        Boolean isIMAuth = ImManager.getInstance().isIMAuth();
        if (isIMAuth) {
            binding.btnShare.setVisibility(View.VISIBLE);
        }

        // The feedback request is opened before dismiss(), so this fragment is still attached when
        // it is passed to openH5App.
        binding.btnFeedbackTypeOne.setOnClickListener(v -> {
            submitFeedback("1");
            dismiss();
        });
        binding.btnFeedbackTypeZero.setOnClickListener(v -> {
            submitFeedback("0");
            dismiss();
        });
        //分享按钮
        binding.btnShare.setOnClickListener(v -> {
            // The launch itself carries no path, so the path is placed on the shared ShareData
            // field first.
            ShareData.getInstance().sharePath = imagePath;
            SendToActivity.launch(getActivity());
            dismiss();
        });
        binding.btnClose.setOnClickListener(v1 -> dismiss());

    }

    /**
     * The query is built by plain concatenation, with the path appended as is. For example, type
     * "1" and path "/x/s.png" give "type=1&filepath=/x/s.png".
     */
    public final void submitFeedback(@NotNull String type) {
        PageNavigator.instance.openH5App(this,
                getString(R.string.mini_helpcenter),
                getString(R.string.mini_helpcenter_add),
                "type=" + type + "&filepath=" + imagePath, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HelperScreenshotDialogBinding.inflate(inflater, container, false);

        Bundle bundle = getArguments();
        // A missing bundle or a missing key both leave imagePath as "".
        imagePath = bundle != null ? bundle.getString("screenshotPath", "") : "";

        return binding.getRoot();
    }
}
