package com.quaralia.app.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.databinding.DialogFirstLoginTipBinding;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

/**
 * Shown after the first login when the account has not yet bound a phone or a face: the ways to
 * bind go in llContent (the caller adds them when the views are created), the first button leads
 * on, the second closes, and the box asks not to be reminded again.
 */
public class FirstLoginTipDialog extends FrmBaseDialogFragment {

    public DialogFirstLoginTipBinding binding;

    @Nullable
    public View.OnClickListener firstClickListener;

    @Nullable
    public View.OnClickListener secondClickListener;

    @Override
    public void setDefaultAttributes() {
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogFirstLoginTipBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void initViews(@NonNull View view) {
        binding.btnFirst.setOnClickListener(v -> {
            if (firstClickListener != null) {
                firstClickListener.onClick(v);
            } else {
                dismiss();
            }
        });
        binding.btnSecond.setOnClickListener(v -> {
            if (secondClickListener != null) {
                secondClickListener.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    public DialogFirstLoginTipBinding getBinding() {
        return binding;
    }

    public void setFirstClickListener(@Nullable View.OnClickListener listener) {
        firstClickListener = listener;
    }

    public void setSecondClickListener(@Nullable View.OnClickListener listener) {
        secondClickListener = listener;
    }

    /** Whether "don't remind me again" is ticked. */
    public boolean isChecked() {
        return binding != null && binding.cbNoMore.isChecked();
    }
}
