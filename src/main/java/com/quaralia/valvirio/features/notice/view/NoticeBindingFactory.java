/*
 * Builds the view binding for the single-notice screen when called with an activity. It inflates
 * the notice layout with that activity's inflater and attaches the inflated root to the content
 * container of the base activity captured at construction. It then returns the binding.
 * WplNoticeSingleActivity hands it to ActivityViewBindingProperty.
 */
package com.quaralia.valvirio.features.notice.view;

import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.databinding.WplActivityNoticeSingleBinding;
import com.quaralia.base.mvvm.view.BaseControlActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/** @noinspection ALL*/
public final class NoticeBindingFactory extends Lambda implements Function1 {
    public final BaseControlActivity baseActivity;

    @NotNull
    public final ViewBinding invoke(@NotNull FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        WplActivityNoticeSingleBinding binding = WplActivityNoticeSingleBinding.inflate(LayoutInflater.from(activity));

        // The root goes into the base activity's own container, so the caller receives a binding
        // whose view is already attached.
        baseActivity.getRootBinding().contentContainer.addView(binding.getRoot());
        return binding;
    }

    @Override
    public Object invoke(Object activity) {
        // Untyped Function1 entry point; an argument that is not a FragmentActivity fails here
        // with ClassCastException.
        return invoke((FragmentActivity) activity);
    }

    public NoticeBindingFactory(BaseControlActivity baseActivity) {
        // Arity 1 tells the Kotlin Lambda base class that invoke takes one argument.
        super(1);
        this.baseActivity = baseActivity;
    }
}
