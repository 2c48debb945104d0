/*
 * Inflates the web screen's view binding with the given activity's LayoutInflater, adds the
 * binding's root view to the container of the stored BaseControlActivity's root binding, and
 * returns the binding; being a one-argument function, it is what ECWebActivity hands to
 * ActivityViewBindingProperty.
 */
package com.quaralia.ec.view;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.base.mvvm.view.BaseControlActivity;
import com.quaralia.ec.databinding.EcActivityWebBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class BindingInflater extends Lambda<EcActivityWebBinding> implements Function1<FragmentActivity, EcActivityWebBinding> {
    public final BaseControlActivity baseActivity;

    @NotNull
    @Override
    public EcActivityWebBinding invoke(@NotNull FragmentActivity fragmentActivity) {
        LayoutInflater from = LayoutInflater.from(fragmentActivity);
        EcActivityWebBinding binding = EcActivityWebBinding.inflate(from);
        this.baseActivity.getRootBinding().container.addView(binding.getRoot());
        return binding;
    }

    public BindingInflater(BaseControlActivity baseControlActivity) {
        // The 1 passed to Kotlin's Lambda is the function's arity, matching the single
        // FragmentActivity parameter of invoke.
        super(1);
        this.baseActivity = baseControlActivity;
    }
}
