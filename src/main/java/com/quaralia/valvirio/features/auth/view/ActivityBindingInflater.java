/*
 * Acts as the one-argument Kotlin function that creates the auth screen's view binding. Given the
 * activity, it inflates WplActivityAuthBinding, attaches the root under the base activity's
 * baseContent container and returns the binding.
 */
package com.quaralia.valvirio.features.auth.view;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.quaralia.base.mvvm.view.BaseControlActivity;

import lib.common.app.databinding.WplActivityAuthBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ActivityBindingInflater extends Lambda implements Function1 {

    public final BaseControlActivity baseActivity;

    public ActivityBindingInflater(BaseControlActivity baseActivity) {
        // The arity of 1 passed to Lambda matches the single parameter of invoke.
        super(1);
        this.baseActivity = baseActivity;
    }

    @NotNull
    public final ViewBinding invoke(@NotNull FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        LayoutInflater inflater = LayoutInflater.from(activity);
        Intrinsics.checkNotNullExpressionValue(inflater, "from(activity)");
        // Inflating without a parent leaves the root detached, so the next line attaches it; each
        // call adds another copy of the layout.
        WplActivityAuthBinding binding = WplActivityAuthBinding.inflate(inflater);
        baseActivity.getRootBinding().baseContent.addView(binding.getRoot());
        return binding;
    }

    @Override
    public Object invoke(Object o) {
        // Bridge for the untyped Function1 interface; an argument that is not a FragmentActivity
        // throws ClassCastException.
        return invoke((FragmentActivity) o);
    }

}
