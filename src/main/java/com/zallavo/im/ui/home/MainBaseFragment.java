/*
 * Base fragment for the home tabs, owning the options menu: it empties the menu and refills it
 * from MainMenuHelper each time the menu is prepared. A static flag records whether a subscription
 * to the plugin refresh stream is live; the first fragment created while none is live subscribes,
 * and each refresh invalidates the host activity's options menu so the menu is rebuilt. Once its
 * view is created, it sets the status bar icon style for MainBaseActivity hosts unless a chat
 * session is active.
 */
package com.zallavo.im.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;

import com.zallavo.im.manager.IMPluginManager;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.workbench.ui.WorkBenchFragment;
import com.trello.rxlifecycle2.android.FragmentEvent;

import app.config.ChatConfig;
import app.manager.SelfInfoStore;
import app.home.menu.MainMenuHelper;
import app.helper.ColorUtils;
import app.theme.ThemeStore;
import app.media3.StatusBarUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

@SuppressLint("CheckResult")
public class MainBaseFragment extends BaseFragment {
    /**
     * Shared by every instance: true from subscribe until the subscription is disposed at that
     * fragment's PAUSE, after which the next fragment created subscribes again.
     */
    public static volatile boolean isRegisterPlgin;

    private void registerMenuChange() {
        // Bound to this fragment's PAUSE, so refreshes reach the menu only while the subscribing
        // fragment is resumed; fragments created while the flag is true never subscribe
        // themselves.
        IMPluginManager.getIns().observablePluginRefresh()
                .compose(this.bindUntilEvent(FragmentEvent.PAUSE))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        isRegisterPlgin = true;
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        isRegisterPlgin = false;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Subscribes only when no subscription is live yet.
        if (!isRegisterPlgin) {
            registerMenuChange();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each prepare, so items added earlier never pile up.
        menu.clear();
        if (getActivity() != null) {
            MainMenuHelper.populateMenu(getActivity(), menu);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While a chat session exists, the status bar is left as it is.
        if (ChatConfig.getInstance().getSession() != null) {
            return;
        }

        if (getActivity() instanceof MainBaseActivity) {
            // SettingFragment always gets true; every other fragment passes true when the theme
            // navigation color is not dark, whether or not a background picture is set.
            if (this instanceof SettingFragment) {
                StatusBarUtils.setStatusBarLight(getActivity(), true);
            } else {
                if (!TextUtils.isEmpty(SelfInfoStore.DebugUtils.getBackgroundUrl()) &&
                        (this instanceof ContactFragment || this instanceof ConversationFragment || this instanceof WorkBenchFragment)) {
                    StatusBarUtils.setStatusBarLight(getActivity(),
                            !ColorUtils.isDark(ThemeStore.getNavTitleBgColor(getContext())));
                } else {
                    StatusBarUtils.setStatusBarLight(getActivity(),
                            !ColorUtils.isDark(ThemeStore.getNavTitleBgColor(getContext())));
                }
            }
        }

    }
}
