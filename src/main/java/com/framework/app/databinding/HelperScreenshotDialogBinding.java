package com.framework.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * helper_screenshot_dialog 布局的 ViewBinding
 */
public final class HelperScreenshotDialogBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final Button btnClose;
    @NonNull
    public final Button btnFeedbackTypeOne;
    @NonNull
    public final Button btnFeedbackTypeZero;
    @NonNull
    public final Button btnShare;
    @NonNull
    public final ImageView ivScreenshot;

    private HelperScreenshotDialogBinding(@NonNull View rootView, @NonNull Button btnClose,
                                          @NonNull Button btnFeedbackTypeOne, @NonNull Button btnFeedbackTypeZero,
                                          @NonNull Button btnShare, @NonNull ImageView ivScreenshot) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnFeedbackTypeOne = btnFeedbackTypeOne;
        this.btnFeedbackTypeZero = btnFeedbackTypeZero;
        this.btnShare = btnShare;
        this.ivScreenshot = ivScreenshot;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HelperScreenshotDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HelperScreenshotDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(R.layout.helper_screenshot_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HelperScreenshotDialogBinding bind(@NonNull View rootView) {
        int id = R.id.btn_close;
        Button btnClose = rootView.findViewById(id);
        if (btnClose != null) {
            id = R.id.btn_feedback_type_one;
            Button btnFeedbackTypeOne = rootView.findViewById(id);
            if (btnFeedbackTypeOne != null) {
                id = R.id.btn_feedback_type_zero;
                Button btnFeedbackTypeZero = rootView.findViewById(id);
                if (btnFeedbackTypeZero != null) {
                    id = R.id.btn_share;
                    Button btnShare = rootView.findViewById(id);
                    if (btnShare != null) {
                        id = R.id.iv_screenshot;
                        ImageView ivScreenshot = rootView.findViewById(id);
                        if (ivScreenshot != null) {
                            return new HelperScreenshotDialogBinding(rootView, btnClose, btnFeedbackTypeOne,
                                    btnFeedbackTypeZero, btnShare, ivScreenshot);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
