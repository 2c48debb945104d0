/*
 * Service contract for a page that supplies a fragment and can be refreshed, bound and jumped to
 * for a lifecycle owner.
 */
package com.quaralia.valvirio.service.provider;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.framework.plugin.service.provider.base.AppService;

import org.jetbrains.annotations.NotNull;

public interface IWplPageJumpServiceProvider extends AppService {
    @NotNull
    Fragment getPageFragment();

    /**
     * canJump and isPageJumpEnabled are separate checks, and this contract fixes no order between
     * them.
     */
    boolean canJump();


    void refreshPage(@NotNull LifecycleOwner lifecycleOwner);


    boolean isPageJumpEnabled();

    void bindPageJump(@NotNull LifecycleOwner lifecycleOwner);

    boolean jumpToPage(@NotNull LifecycleOwner lifecycleOwner);


}
