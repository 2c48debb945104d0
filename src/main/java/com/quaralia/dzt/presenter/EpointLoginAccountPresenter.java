/*
 * Starting the login page clears the stored user info, may run a background update check, and
 * replays any pending login into the web view. The update controller made in start is kept in
 * epointUpdateApp so that onDestroy can release it before the superclass tears down.
 */
package com.quaralia.dzt.presenter;

import android.text.TextUtils;

import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.LoginJumpManager;
import app.base.page.PageControl;
import app.home.contract.WebView2;
import app.home2.ForceUpdateController;
import app.login.state.LoginStateCache;
import app.provider.ServiceLocator;
import app.ui.style.BasePage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EpointLoginAccountPresenter extends LoginAccountPresenter {
    /**
     * Set only when start runs an update check; it stays null otherwise and is reset to null by
     * onDestroy.
     */
    @Nullable
    public ForceUpdateController epointUpdateApp;

    public EpointLoginAccountPresenter(@NotNull PageControl pageControl, @NotNull WebView2 view) {
        super(pageControl, view);
    }

    @Override
    public void onDestroy() {
        ForceUpdateController epointUpdateApp = this.epointUpdateApp;
        if (epointUpdateApp != null) {
            epointUpdateApp.release();
        }
        // Nulling the field after release means a repeated onDestroy skips the release call.
        this.epointUpdateApp = null;
        super.onDestroy();
    }

    @Override
    public void start() {
        ServiceLocator.getService(ICommonInfoProvider.class).setUserInfo(null);
        // The check runs only when the launching intent carries needCheckUpdate set to true; a
        // missing extra defaults to false.
        if (getPageControl() != null && getPageControl().getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            PageControl pageControl = getPageControl();
            BasePage updateChecker = new ForceUpdateController(pageControl);
            this.epointUpdateApp = (ForceUpdateController) updateChecker;
            updateChecker.setCancelable(true);
            updateChecker.setShowDialog(false);
            updateChecker.checkUpdate();
        }
        // The callback given to the pending login reloads the current page for a null or empty URL
        // and loads any other string as the new URL.
        Function1<String, Unit> filter = s -> {
            if (TextUtils.isEmpty(s)) {
                getView().reload();
            } else {
                getView().loadUrl(s);
            }
            return Unit.INSTANCE;
        };
        // The loading indicator is shown only when executePendingLogin returns true.
        if (getPageControl() != null && LoginJumpManager.INSTANCE.executePendingLogin(filter)) {
            getPageControl().showLoading("自动登录");
        }
        // The cached login state is reset once the pending login has been handed off, whatever
        // that call returned.
        LoginStateCache.INSTANCE.setLoginState(null);
    }
}
