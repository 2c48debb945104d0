/*
 * Abstract base activity: onCreate swaps in a shared layout with a status-bar spacer, header and
 * toolbar, themes them, loads the corp id and corp title, and reports each lifecycle step to
 * LifecycleTracker. The loading, error and message dialogs each live in one field; the show and
 * hide methods run on the main thread, or post themselves there from other threads, and replace or
 * null that field. showMessage either opens the error dialog or posts an Item on RxBus, which
 * registCommonNotice receives while the activity is resumed and onShowSimpleToast turns into a
 * snackbar. Open and close transitions come from intent extras, falling back to the anim fields.
 */
package com.zallavo.im.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import app.ui.LoadingView;
import app.manager.SelfInfoStore;
import app.lifecycle.BaseView;
import app.home.menu.ScaledBackgroundListener;
import app.activity.tracker.ActivityTracker;
import app.helper.ColorUtils;
import app.helper.GestureLockManager;
import app.helper.ViewRefreshUtil;
import app.common.AuthLogger;
import app.common.LocaleUtils;
import app.bus.Item;
import app.bus.RxBus;
import app.common.density.DensityUtil;
import app.dialog2.DialogUtils;
import app.dialog2.ProgressDialogHelper;
import app.core.ui.lifecycle.LifecycleTracker;
import app.core.ui.permission.PermissionChecker2;
import app.theme.ThemeStore;
import app.media3.FontScaleUtil;
import app.media3.FrescoUtils2;
import app.media3.StatusBarUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.Observer;

@SuppressLint("Registered")
public abstract class MainBaseActivity extends RxAppCompatActivity implements LoadingView, BaseView, Observer {
    /**
     * The one tracked waiting dialog; showLoadingDialog hides the previous one before storing a
     * new one, and hideLoadingInMain nulls it.
     */
    public Dialog loadingDialog;
    /**
     * Error dialog built by showErrDialog; hideErrInMain cancels it and sets the field back to
     * null.
     */
    public AppCompatDialog errDialog;
    public AppCompatDialog messageDialog;
    /**
     * Found in initToolbar after the base layout is set, so it is null until onCreate has run.
     */
    public Toolbar toolbar;
    public View headerView;
    public View statusBarView;
    public View dividerView;
    /**
     * Set to this in onCreate; getContext returns it and the dialogs are built on it, so both see
     * null before onCreate.
     */
    public Context hostContext;
    /**
     * Filled by initUserInfo from AuthService and read by initTitle to look up the local corp
     * config.
     */
    public long corpId;
    public View contentView;
    /**
     * Font scale recorded at onCreate and updated by onResume, which refreshes contentView only
     * when the current scale differs from it.
     */
    public float skinVersion;
    public PermissionChecker2 storageHelper;

    /**
     * "more" leaves the header as it is, "mine" hides it without touching its background,
     * "messages", "contacts" and "work" show it and load the custom picture, and any other key
     * shows it with the plain theme color.
     */
    public void updateHeaderForTab(String uniqueKey) {
        if ("more".equals(uniqueKey)) return;
        int visibility = View.VISIBLE;
        if ("mine".equals(uniqueKey)) {
            visibility = View.GONE;
        } else if ("messages".equals(uniqueKey) || "contacts".equals(uniqueKey) || "work".equals(uniqueKey)) {
            visibility = View.VISIBLE;
            loadHeaderBackground();
        } else {
            applyThemeBackground();
        }
        if (headerView != null) {
            headerView.setVisibility(visibility);
        }
    }

    public void setDividerVisible(boolean visible) {
        if (dividerView != null) dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    /**
     * Dereferences toolbar, statusBarView and headerView without null checks, so it must only run
     * after onCreate has found them; clearing the header background drops any picture set earlier.
     */
    public final void applyThemeBackground() {
        int bgColor = ThemeStore.getNavTitleBgColor(this);
        toolbar.setBackgroundColor(bgColor);
        statusBarView.setBackgroundColor(bgColor);
        headerView.setBackground(null);
    }

    /**
     * With no background URL set, falls back to the theme color; on a failed fetch nothing
     * changes, so the header keeps whatever background it already had.
     */
    public void loadHeaderBackground() {
        String bgUrl = SelfInfoStore.DebugUtils.getBackgroundUrl();
        if (!TextUtils.isEmpty(bgUrl)) {
            FrescoUtils2.fetchBitmap(bgUrl, this, 0, 0, new BackgroundBitmapCallback(this) {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (headerView != null) {
                        // Posting to the header view and then adding a global layout listener lets
                        // the picture be applied once the header has been laid out; inside the
                        // lambda, this is the callback object, not the activity.
                        headerView.post(() -> {
                            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ScaledBackgroundListener(this, bitmap));
                        });
                    }
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            applyThemeBackground();
        }
    }

    /**
     * 修改ActionBar溢出菜单图标的颜色
     */
    public void changeOverflowIconColor() {
        if (toolbar != null) {
            // Tints the toolbar's overflow icon with the same theme title text color used for the
            // back arrow; called from onCreateOptionsMenu so the tint is applied whenever the menu
            // is built.
            ColorUtils.tintDrawable(toolbar.getOverflowIcon(), getTitleIconColor());
        }
    }

    public boolean checkReStartProgram() {
        return ActivityTracker.getInstance().checkFilter(this);
    }

    public void checkSdcardPermissions() {
        storageHelper.checkSdcardPermission();
    }

    public int finishEnterAnim = -1;
    public int finishExitAnim = -1;
    public int startEnterAnim = -1;
    public int startExitAnim = -1;

    /**
     * The dialogs are hidden before super.finish because each hide*InMain returns early once
     * isFinishing is true and would otherwise leave them showing.
     */
    @Override
    public void finish() {
        hideLoadingDialog();
        hideErrDialog();
        hideMessageDialog();
        super.finish();
        // initFinishAnim applies the intent extras or the finish anim fields; the check below
        // applies the extras again only when both are present. Example: no extras and
        // finishEnterAnim and finishExitAnim set gives one transition from the fields, and the
        // second check is skipped.
        initFinishAnim();
        Intent intent = getIntent();
        int enterAnim = intent.getIntExtra("finish_enterAnim", -1);
        int exitAnim = intent.getIntExtra("finish_exitAnim", -1);
        if (enterAnim != -1 && exitAnim != -1) {
            overridePendingTransition(enterAnim, exitAnim);
        }
        // Publishes true to the gesture lock manager on every finish, after the transition has
        // been chosen.
        GestureLockManager.getInstance().publishLock(true);
    }

    @DrawableRes
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_back_black_24dp;
    }

    @Override
    public Context getContext() {
        return hostContext;
    }

    public int getTitleBackColor() {
        return getTitleIconColor();
    }

    @ColorInt
    public int getTitleIconColor() {
        return ThemeStore.getNavTitleTextColor(this);
    }

    /**
     * Compares the main looper with the caller's looper: on the main thread it hides at once,
     * otherwise it posts the hide and drops it if the activity has begun finishing by then.
     */
    public void hideErrDialog() {
        Looper looper = Looper.getMainLooper();
        if (looper == Looper.myLooper()) {
            hideErrInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    hideErrInMain();
                }
            });
        }
    }

    public void hideErrInMain() {
        if (isFinishing())
            return;
        if (errDialog != null) {
            if (errDialog.isShowing()) {
                errDialog.cancel();
            }
            errDialog = null;
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * 移除等待状态
     */
    public void hideLoadingDialog() {
        // Unlike the other two hide methods, the posted runnable adds no finishing check of its
        // own, but hideLoadingInMain checks isFinishing anyway.
        Looper looper = Looper.myLooper();
        if (looper == Looper.getMainLooper()) {
            hideLoadingInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingInMain();
                }
            });
        }
    }

    public void hideLoadingInMain() {
        if (isFinishing())
            return;
        // The field is nulled only when the dialog was showing; a dialog that was created but not
        // shown stays in the field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            app.helper.DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = null;
        }
    }

    public void hideMessageDialog() {
        Looper looper = Looper.getMainLooper();
        if (looper == Looper.myLooper()) {
            hideMessageInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    hideMessageInMain();
                }
            });
        }
    }

    public void hideMessageInMain() {
        if (isFinishing())
            return;
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.cancel();
            }
            messageDialog = null;
        }
    }

    public void initFinishAnim() {
        Intent intent = getIntent();
        // Intent extras take precedence; the fields are only the defaults, and a value of -1 on
        // either side means no transition is applied.
        int enterAnim = intent.getIntExtra("finish_enterAnim", finishEnterAnim);
        int exitAnim = intent.getIntExtra("finish_exitAnim", finishExitAnim);
        if (enterAnim != -1 && exitAnim != -1) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void initStartAnim(Intent intent) {
        // Called by startActivity right after the super call, with the started intent, so its
        // start_ extras choose the transition for this launch.
        int enterAnim = intent.getIntExtra("start_enterAnim", startEnterAnim);
        int exitAnim = intent.getIntExtra("start_exitAnim", startExitAnim);
        if (enterAnim != -1 && exitAnim != -1) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public final void initTitle() {
        // Depends on corpId, so initUserInfo has to run first, as it does in onCreate; with no
        // config or an empty name the title stays the empty string set in onCreate.
        CorpService corpService = KKClient.getService(CorpService.class);
        KKCorpConfig corpConfig = corpService.getLocalCfg(corpId);
        if (corpConfig != null && corpConfig.getCfg() != null) {
            String viTitle = corpConfig.getCfg().getVi_name();
            if (!TextUtils.isEmpty(viTitle)) {
                setTitle(viTitle);
            }
        }
    }

    public final void initToolbar() {
        // The window is made transparent in onCreate, so this spacer view is sized to the status
        // bar height to keep the toolbar below it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);
        toolbar = (Toolbar) findViewById(R.id.base_title_bar);
        int navBarColor = ThemeStore.getNavTitleBgColor(this);
        loadHeaderBackground();
        // Passes true when the theme navigation color is not dark, so the status bar icon style
        // follows that color rather than the header picture.
        StatusBarUtils.setStatusBarLight(this, !ColorUtils.isDark(navBarColor));
        // setSupportActionBar makes the overridden setTitle methods work, since they do nothing
        // while getSupportActionBar is null.
        setSupportActionBar(toolbar);
        setBackIconVisible(true);
        toolbar.setNavigationOnClickListener(v -> onTitleBackClick());
        toolbar.setOnMenuItemClickListener(item -> false);
        // Registered here and unregistered in onDestroy.
        SelfInfoStore.DebugUtils.register(this);
    }

    public final void initUserInfo() {
        AuthService authService = KKClient.getService(AuthService.class);
        authService.getUid();
        corpId = authService.getCid();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.refreshResources(this);
        hostContext = this;

        StatusBarUtils.makeTransparent(this);
        // Calls super.setContentView directly so the shared base layout is installed even if a
        // subclass overrides setContentView.
        super.setContentView(R.layout.activity_main_base);
        headerView = findViewById(R.id.layout_header);
        statusBarView = findViewById(R.id.view_status_bar);
        dividerView = findViewById(R.id.view_divider);
        initToolbar();
        // Goes through Activity.setTitle instead of the override, clearing the default label;
        // initTitle may then replace it with the corp name.
        super.setTitle("");
        LifecycleTracker.onActivityCreated(this, savedInstanceState);
        hostContext = this;
        initUserInfo();
        initTitle();
        skinVersion = FontScaleUtil.getScale();
        // Must exist before checkSdcardPermissions, which calls it without a null check.
        storageHelper = new PermissionChecker2(this);
        checkSdcardPermissions();
        // The boolean returned by checkReStartProgram is not used here.
        checkReStartProgram();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        changeOverflowIconColor();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialogs directly instead of through the hide*InMain methods, which return
        // early once the activity is finishing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (errDialog != null && errDialog.isShowing()) {
            errDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        SelfInfoStore.DebugUtils.unregister(this);
        ProgressDialogHelper.dismissWaiting();
        // The class name and the event word are joined with no space, e.g. "###
        // SettingActivityonDestroy"; onStart, onResume, onPause and onStop log the same way.
        AuthLogger.infoRaw("### " + getClass().getSimpleName() + "onDestroy");
        LifecycleTracker.onActivityDestroyed(this);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // Only a menu whose class simple name is MenuBuilder is changed; if the reflective
            // call fails, the error is logged and the menu opens without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                // 通过反射让溢出菜单显示图标
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    AuthLogger.errorWithTag("BaseActivity", "onMenuOpened error");
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        AuthLogger.infoRaw("### " + getClass().getSimpleName() + "onPause");
        LifecycleTracker.onActivityPaused(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthLogger.infoRaw("### " + getClass().getSimpleName() + "onResume");
        // The subscription ends at the next PAUSE, so it is set up again on every resume and only
        // a resumed activity shows the snackbars.
        registCommonNotice();
        DensityUtil.applyDensity(this);
        LifecycleTracker.onActivityResumed(this);
        // Exact float comparison against the stored scale; any change made while the activity was
        // in the background triggers one layout refresh here.
        if (FontScaleUtil.getScale() != skinVersion) {
            skinVersion = FontScaleUtil.getScale();
            ViewRefreshUtil.refreshLayout(contentView);
        }
    }

    public void onShowSimpleToast(Item event) {
        // Ignores null events and events that have neither a label nor a positive code; with no
        // label, the code is passed to TSnackbar in place of text.
        if (event == null || (event.getLabel() == null && event.getCode() <= 0)) {
            return;
        }
        int resId = R.drawable.ic_done_white_24dp;
        TSnackbar snack;
        if (event.getLabel() == null) {
            snack = TSnackbar.make(getWindow().getDecorView(), event.getCode(), 0);
        } else {
            if (event.getLabel().length() == 0) {
                // An empty label is replaced with the success text when size is -1 and the failure
                // text for any other size.
                event.setLabel(getString(event.getSize() == -1 ? R.string.kk_succeed : R.string.kk_failure));
            }
            snack = TSnackbar.make(getWindow().getDecorView(), event.getLabel(), 0);
        }
        snack.setPriority(event.getPriority());
        // Size -1 gets the check icon on a success background and -2 the same icon on an error
        // background; any other size shows a plain snackbar with no icon.
        switch (event.getSize()) {
            case -1:
                snack.addIcon(resId);
                snack.setPromptThemBackground(Prompt.SUCCESS);
                break;
            case -2:
                snack.addIcon(resId);
                snack.setPromptThemBackground(Prompt.ERROR);
                break;
        }
        snack.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        AuthLogger.infoRaw("### " + getClass().getSimpleName() + "onStart");
        LifecycleTracker.onActivityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AuthLogger.infoRaw("### " + getClass().getSimpleName() + "onStop");
        LifecycleTracker.onActivityStopped(this);
    }

    public void onTitleBackClick() {
        finish();
    }

    @SuppressLint("CheckResult")
    public final void registCommonNotice() {
        // Every Item posted on RxBus while this activity is resumed is delivered on the main
        // thread and shown as a snackbar.
        RxBus.getInstance().observe(Item.class)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Item>() {
                    @Override
                    public void accept(Item event) {
                        AuthLogger.debugWithTag("BaseActivity", "show toast");
                        onShowSimpleToast(event);
                    }
                });
    }

    public void setBackIconVisible(boolean visible) {
        if (toolbar == null) {
            return;
        }
        if (visible) {
            // Loads the drawable through hostContext, so it needs onCreate to have set it; the
            // toolbar check above covers calls made before initToolbar.
            Drawable backDrawable = ContextCompat.getDrawable(hostContext, getNavigationIcon());
            ColorUtils.tintDrawable(backDrawable, getTitleBackColor());
            toolbar.setNavigationIcon(backDrawable);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    public void showErrDialog(final String errInfo) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isFinishing())
                return;
            // Any earlier error dialog is cancelled first, so errDialog only ever tracks the
            // newest one; the OK button just cancels the dialog.
            hideErrInMain();
            AppCompatDialog dialog = DialogUtils.showConfirmDialog(hostContext,
                    errInfo,
                    null,
                    getString(R.string.ok), null
                    , new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    }, null, true);
            errDialog = dialog;
            dialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    hideErrInMain();
                    AppCompatDialog dialog = DialogUtils.showConfirmDialog(hostContext,
                            errInfo,
                            null,
                            getString(R.string.ok), null
                            , new DialogUtils.ClickCallback() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    dialog.cancel();
                                }
                            }, null, true);
                    errDialog = dialog;
                    errDialog.show();
                }
            });
        }
    }


    @Override
    public void showLoading(boolean canDismiss) {
        // canDismiss controls both cancel on outside touch and cancel with the back button.
        showLoadingDialog(getString(R.string.loading_text), canDismiss, canDismiss);
    }


    /**
     * 显示等待状态
     *
     * @param message 状态消息
     */
    @Override
    public void showLoadingDialog(final CharSequence message, final boolean canceledOnTouchOutside, final boolean cancelable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Logs the activity state at error level on every main-thread call, before the
            // finishing and destroyed check.
            AuthLogger.errorRaw("showLoadingDialog: isFinishing:" + isFinishing() + "   isDestroyed:" + isDestroyed());
            if (isFinishing() || (isDestroyed())) {
                return;
            }
            hideLoadingInMain();
            Dialog dialog = DialogUtils.createWaitingDialog(hostContext, message, canceledOnTouchOutside, cancelable);
            loadingDialog = dialog;
            dialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || (isDestroyed())) {
                        return;
                    }
                    hideLoadingInMain();
                    Dialog dialog = DialogUtils.createWaitingDialog(hostContext, message, canceledOnTouchOutside, cancelable);
                    loadingDialog = dialog;
                    loadingDialog.show();
                }
            });
        }
    }

    @Override
    public void showMessage(int type, String message) {
        // Type -1 ignores message and shows the network error text, 0 and 1 post an Item for the
        // snackbar, 2 shows message in the error dialog, and any other type does nothing.
        switch (type) {
            case -1:
                showErrDialog(getString(R.string.net_err));
                break;
            case 0:
                RxBus.getInstance().post(new Item(message, -1));
                break;
            case 1:
                RxBus.getInstance().post(new Item(message, -2));
                break;
            case 2:
                showErrDialog(message);
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The transition is chosen after super.startActivity so that overridePendingTransition
        // applies to this launch.
        super.startActivity(intent);
        initStartAnim(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // If no activity can handle the intent, the exception is swallowed, so the caller sees no
        // error and no result for that request.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /** The header picture's load callback: its layout listener puts the picture on this page. */
    public abstract static class BackgroundBitmapCallback implements FrescoUtils2.BitmapLoadCallback {
        public final MainBaseActivity activity;

        public BackgroundBitmapCallback(MainBaseActivity activity) {
            this.activity = activity;
        }
    }
}
