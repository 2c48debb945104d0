package com.quaralia.valvirio.features.notice.view;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.databinding.WplActivityNoticeMultipleBinding;
import com.quaralia.base.mvvm.view.BaseControlActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * View-binding factory used by WplNoticeMultipleActivity's binding property. Given an activity, it
 * inflates the multiple-notice layout and adds the root to the content layout of the base activity
 * passed to the constructor. It then returns the binding.
 */
public final class BindingInflater extends Lambda implements Function1 {
    public final BaseControlActivity baseActivity;

    public BindingInflater(BaseControlActivity activity) {
        super(1);
        this.baseActivity = activity;
    }

    @NotNull
    public final ViewBinding invoke(@NotNull FragmentActivity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        LayoutInflater from = LayoutInflater.from(fragmentActivity);
        Intrinsics.checkNotNullExpressionValue(from, "from(activity)");
        ViewBinding inflate = WplActivityNoticeMultipleBinding.inflate(from);
        // The root goes into baseActivity's content layout, not the argument's. Each call inflates
        // and adds another copy of the layout.
        this.baseActivity.getRootBinding().contentLayout.addView(inflate.getRoot());
        return inflate;
    }

    @Override
    public Object invoke(Object o) {
        // Generic entry point; an argument that is not a FragmentActivity fails the cast.
        return invoke((FragmentActivity) o);
    }
}
