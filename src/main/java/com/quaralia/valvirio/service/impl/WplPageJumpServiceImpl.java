/*
 * Routes workbench navigation to the H5 login page and supplies the user-center fragment. Jump
 * decisions depend on AppTypeStore's workbench flag, and on login state from ICommonInfoProvider,
 * which is fetched once when the service is constructed. jumpToPage and refreshPage both open the
 * login page through bindPageJump.
 */
package com.quaralia.valvirio.service.impl;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider;

import app.common.AppContext;
import app.provider.ServiceLocator;
import app.auth.AppTypeStore;
import app.fragment.PageNavigator;

import org.jetbrains.annotations.NotNull;

/**
 * describe  工作台页面跳转接口实现类
 */
public class WplPageJumpServiceImpl implements IWplPageJumpServiceProvider {
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    @Override
    public boolean canJump() {
        return AppTypeStore.INSTANCE.isWplApp();
    }

    @Override
    public boolean jumpToPage(@NotNull LifecycleOwner lifecycleOwner) {
        // The login page opens only for a workbench app with no logged-in user. The return value
        // tells the caller whether a jump happened.
        if ((AppTypeStore.INSTANCE.isWplApp() && !commonInfoProvider.isLogin())) {
           bindPageJump(lifecycleOwner);
            return true;
        }
        return false;
    }

    @Override
    public void refreshPage(@NotNull LifecycleOwner lifecycleOwner) {
        // Unlike jumpToPage, this does not check the app type or the login state.
        bindPageJump(lifecycleOwner);
    }

    /**
     * 是否执行页面跳转（只考虑工作台）
     */
    @Override
    public boolean isPageJumpEnabled() {
        return AppTypeStore.INSTANCE.isWplApp();
    }

    @Override
    public void bindPageJump(@NotNull LifecycleOwner lifecycleOwner) {
        PageNavigator.INSTANCE.openNativePage(lifecycleOwner, "h5://" + AppContext.getApplication().getString(R.string.mini_login));
    }

    /**
     * 获取个人中心页面对象 Fragment
     */
    @NotNull
    @Override
    public Fragment getPageFragment() {
        // second parameter falls back to its default value (mask 2)
        return PageNavigator.getFragmentWithDefaults(PageNavigator.INSTANCE,
                "h5://" + AppContext.getApplication().getString(R.string.mini_usercenter) + "?sidebar=1", null, 2, null);
    }
}
