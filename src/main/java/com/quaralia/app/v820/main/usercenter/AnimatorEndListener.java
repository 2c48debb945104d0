/*
 * Hides the user-center organization list panel once an animation ends. This lets a closing
 * animation play fully while the panel is still on screen.
 */
package com.quaralia.app.v820.main.usercenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import lib.core.app.databinding.UserCenterBinding;

import org.jetbrains.annotations.NotNull;

public final class AnimatorEndListener extends AnimatorListenerAdapter {
    private final UserCenterBinding binding;

    public AnimatorEndListener(UserCenterBinding userCenterBinding) {
        this.binding = userCenterBinding;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animator) {
        super.onAnimationEnd(animator);
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        this.binding.flOuList.setVisibility(View.INVISIBLE);
    }
}
