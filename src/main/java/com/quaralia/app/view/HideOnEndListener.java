/*
 * Hides the OU list container once an animation ends: MainMineFragment attaches it to the collapse
 * animation, so ouListLayout turns INVISIBLE only after the fade and slide have finished.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import framework.base.app.databinding.FragmentMainMineBinding;

import org.jetbrains.annotations.NotNull;

public final class HideOnEndListener extends AnimatorListenerAdapter {
    public final FragmentMainMineBinding binding;

    public HideOnEndListener(FragmentMainMineBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animation) {
        super.onAnimationEnd(animation);
        this.binding.ouListLayout.setVisibility(View.INVISIBLE);
    }
}
