/*
 * Service contract for privacy consent prompts. Some methods take a lifecycle owner; the last two
 * take a fragment manager and a continuation.
 */
package com.quaralia.valvirio.service.provider;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.framework.plugin.service.provider.base.AppService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface IWplPrivacyServiceProvider extends AppService {
    boolean showPrivacyDialog(@NotNull LifecycleOwner lifecycleOwner);

    boolean isPrivacyRequired(@NotNull LifecycleOwner lifecycleOwner);

    boolean showPrivacyNotice(@NotNull LifecycleOwner lifecycleOwner);

    /**
     * result takes no arguments and returns Unit. The fragment manager gives an implementation
     * somewhere to show a dialog.
     */
    boolean showPrivacyDialogWithResult(@NotNull FragmentManager supportFragmentManager, @NotNull Function0<Unit> result);

    boolean skipPrivacyCheck(@NotNull FragmentManager supportFragmentManager, @NotNull Function0<Unit> result);

}
