/*
 * Keeps the forgot-password page's Next button enabled only while the watched field holds text, by
 * setting it again on every text change.
 */
package com.quaralia.app.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import lib.mobile.app.databinding.ForgetPwdInputBinding;

import org.jetbrains.annotations.NotNull;

public final class EmptyInputWatcher implements TextWatcher {
    public final ForgetPwdInputBinding binding;

    public EmptyInputWatcher(ForgetPwdInputBinding binding) {
        this.binding = binding;
    }

    @Override
    public void afterTextChanged(@NotNull Editable s) {
    }

    @Override
    public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty counts both null and zero length as empty, so clearing the field
        // disables Next again.
        if (!TextUtils.isEmpty(s)) {
            this.binding.btnNext.setEnabled(true);
        } else {
            this.binding.btnNext.setEnabled(false);
        }
    }
}
