/*
 * Applies navigation colours from the server to the app theme whenever a configuration response is
 * posted on the RxBus under the LOGIN_CENTER_RESP tag. loadSkin only registers the subscription,
 * and each call adds another subscriber. If ThemeStore says server themes are ignored, nothing
 * changes. If the skin is switched off, a previously configured theme is reset. Otherwise the
 * three colours are parsed and applied together, followed by a change notification.
 */
package app.skin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zallavo.im.net.http.response.ConfigureResponse;

import app.common.AppGlobals;
import app.helper.ColorUtils;
import app.bus.RxBus;
import app.theme.ThemeManager;
import app.theme.ThemeStore;
import io.reactivex.functions.Consumer;


public class SkinLoader {
    @SuppressLint("CheckResult")
    public static void loadSkin(Context context) {
        RxBus.getInstance().observeTagged("LOGIN_CENTER_RESP", ConfigureResponse.class)
                .subscribe(new Consumer<ConfigureResponse>() {
                    @Override
                    public void accept(ConfigureResponse configureResponse) {
                        if (ThemeStore.isServerIgnored(AppGlobals.appContext)) return;
                        // If getCorp_conf() returns null this line throws; RxJava2 then passes the
                        // error to the empty error consumer and ends the subscription, so later
                        // responses are not seen.
                        ConfigureResponse.Skin info = configureResponse.getCorp_conf().getSkin();
                        if (info == null) {
                            return;
                        }
                        if (!info.isSkinOpen()) {
                            // Colours are reset only when a theme was configured before, so
                            // turning off a skin that was never applied sends no change
                            // notification.
                            if (ThemeStore.isConfigured(AppGlobals.appContext)) {
                                ThemeManager.resetColors();
                                ThemeManager.notifyChanged();
                            }
                            return;
                        }

                        // The second argument of each parseColor call is the colour currently
                        // stored in ThemeStore, given as the default for that server value.
                        int navTextColor = ColorUtils.parseColor(info.getFont_color(), ThemeStore.getNavTitleTextColorAlt(AppGlobals.appContext));
                        int navMenuTextColor = ColorUtils.parseColor(info.getMenu_nav_color(), ThemeStore.getNavMenuBgColor(AppGlobals.appContext));
                        int navColor = ColorUtils.parseColor(info.getNav_color(), ThemeStore.getNavTitleBgColor(AppGlobals.appContext));
                        ThemeManager.applyColors(navTextColor, navMenuTextColor, navColor);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
