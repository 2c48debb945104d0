/*
 * Base activity built on RxAppCompatActivity that, when setContentView runs, wires a shared title
 * bar whose title, back and close views are looked up lazily by id and configured by overridable
 * flags. It also manages one loading, one error and one message dialog. Each dialog method does
 * its work inline on the main thread or posts it with runOnUiThread, first hides the previous
 * dialog of the same kind, and skips the work once the activity is finishing. While resumed, the
 * activity subscribes to RxBus Items until PAUSE and shows them as TSnackbar prompts; showMessage
 * feeds that bus.
 */
package com.zallavo.view.kitActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import app.common.AuthLogger;
import app.bus.Item;
import app.bus.RxBus;
import app.helper.ColorUtils;
import app.helper.DialogHelper;
import app.dialog2.DialogUtils;
import app.theme.ThemeManager;
import app.ui.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public class NewBaseActivity extends RxAppCompatActivity implements LoadingView {

    /**
     * Kotlin lazy runs findViewById on the first getValue and caches the result, including null,
     * so a getter called before setContentView keeps returning null afterwards.
     */
    public final Lazy titleViewLazy = LazyKt.lazy(new Function0<TextView>() {
        @Override
        public final TextView invoke() {
            return findViewById(R.id.txt_title);
        }
    });
    public final Lazy backViewLazy = LazyKt.lazy(new Function0<View>() {
        @Override
        public final View invoke() {
            return findViewById(R.id.img_back);
        }
    });
    public final Lazy closeViewLazy = LazyKt.lazy(new Function0<View>() {
        @Override
        public final View invoke() {
            return findViewById(R.id.img_close);
        }
    });

    public NewBaseActivity() {
        // The lazy lookup of the title bar is created but never kept
        LazyKt.lazy(new Function0<View>() {
            @Override
            public final View invoke() {
                return findViewById(R.id.ll_title);
            }
        });
    }

    /**
     * Returns null when the layout has no txt_title view, which is why every caller checks for
     * null.
     */
    public final TextView getTitleView() {
        return (TextView) this.titleViewLazy.getValue();
    }

    public final View getBackView() {
        return (View) this.backViewLazy.getValue();
    }

    public final View getCloseView() {
        return (View) this.closeViewLazy.getValue();
    }

    public boolean isStatusBarColorEnabled() {
        return false;
    }

    @Nullable
    public String getStatusBarColor() {
        return null;
    }

    public boolean isTitleVisible() {
        return true;
    }

    public boolean isCloseButtonVisible() {
        return false;
    }

    public boolean isBackButtonVisible() {
        return true;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        // Subclasses opt in through the two overrides above; a null color falls back to "#ffffff".
        if (isStatusBarColorEnabled()) {
            String color = getStatusBarColor();
            ThemeManager.applyStatusBarColor(this, ColorUtils.parseColor(color == null ? "#ffffff" : color, -1));
        }
        // The back view is hidden when disabled; otherwise a click goes through finishActivity,
        // which subclasses can override.
        if (!isBackButtonVisible()) {
            View back = getBackView();
            if (back != null) {
                back.setVisibility(View.GONE);
            }
        } else {
            View back2 = getBackView();
            if (back2 != null) {
                back2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finishActivity();
                    }
                });
            }
        }
        // The close view is touched only when enabled; otherwise its visibility stays as the
        // layout set it.
        if (isCloseButtonVisible()) {
            View close = getCloseView();
            if (close != null) {
                close.setVisibility(View.VISIBLE);
            }
            View close2 = getCloseView();
            if (close2 != null) {
                close2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        onCloseClick();
                    }
                });
            }
        }
        if (!isTitleVisible()) {
            TextView title = getTitleView();
            if (title != null) {
                title.setVisibility(View.GONE);
            }
        }
    }

    public void onCloseClick() {
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void showMessage(int code, @Nullable String message) {
        if (code == -1) {
            showErrDialog(getString(R.string.net_err));
        } else if (code == 0) {
            RxBus.getInstance().post(new Item(message, -1));
        } else if (code == 1) {
            RxBus.getInstance().post(new Item(message, -2));
        } else if (code == 2) {
            showErrDialog(message);
        }
    }

    public void finishActivity() {
        finish();
    }

    public Dialog loadingDialog;
    public AppCompatDialog errorDialog;

    @Override
    public void showLoading(boolean isShow) {
        // Both cancel options follow isShow, so false still shows a dialog, one that cannot be
        // dismissed.
        showLoadingDialog(getString(R.string.loading_text), isShow, isShow);
    }

    @Override
    public void showLoadingDialog(@Nullable final CharSequence title, final boolean canCancel, final boolean canCancelOutside) {
        // Comparing loopers tells whether the caller is on the main thread. There the dialog is
        // built inline, so it exists when the method returns; otherwise the same steps are posted.
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {

            AuthLogger.errorRaw("showLoadingDialog: isFinishing:" + isFinishing() + "   isDestroyed:" + isDestroyed());
            // Dialogs are not created for a finishing or destroyed activity. The log line above
            // records both states on every main-thread call.
            if (!isFinishing() && !isDestroyed()) {
                // Drops any current loading dialog so only one is tracked.
                hideLoadingInMain();
                Dialog dialog = DialogUtils.createWaitingDialog(this, title, canCancel, canCancelOutside);
                this.loadingDialog = dialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (!isFinishing() && !isDestroyed()) {
                    hideLoadingInMain();
                    loadingDialog = DialogUtils.createWaitingDialog(NewBaseActivity.this, title, canCancel, canCancelOutside);
                    Dialog dialog = loadingDialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Called only from the main thread. It skips while finishing, and it clears the field only
     * when the dialog is showing, so a dismissed dialog stays referenced until it is replaced.
     */
    public final void hideLoadingInMain() {
        if (isFinishing()) {
            return;
        }
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            DialogHelper.dismissDialog(this.loadingDialog);
            this.loadingDialog = null;
        }
    }

    @Override
    public void hideLoading() {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            hideLoadingInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    hideLoadingInMain();
                }
            });
        }
    }

    public void showErrDialog(@Nullable final String message) {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            // Only isFinishing is checked here, whereas the loading dialog also checks
            // isDestroyed.
            if (isFinishing()) {
                return;
            }
            hideErrInMain();
            // Main-thread calls use CancelErrDialogListener and posted calls use
            // CancelErrDialogAsyncListener; both only cancel the dialog.
            AppCompatDialog dialog = DialogUtils.showConfirmDialog(this, message, null, getString(R.string.ok), null, CancelErrDialogListener.INSTANCE, null, true);
            this.errorDialog = dialog;
            if (dialog != null) {
                dialog.show();
                return;
            }
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (isFinishing()) {
                    return;
                }
                hideErrInMain();
                errorDialog = DialogUtils.showConfirmDialog(NewBaseActivity.this, message, null, getString(R.string.ok), null, CancelErrDialogAsyncListener.INSTANCE, null, true);
                Dialog dialog = errorDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Unlike hideLoadingInMain, this clears the reference even when the dialog is no longer
     * showing.
     */
    public final void hideErrInMain() {
        if (isFinishing()) {
            return;
        }
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            this.errorDialog.cancel();
        }
        this.errorDialog = null;
    }

    public void showMessageDialog(@Nullable final String message) {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            if (isFinishing()) {
                return;
            }
            hideMessageInMain();
            // The text goes one argument slot later than in showErrDialog; the OK button again
            // only cancels.
            AppCompatDialog dialog = DialogUtils.showConfirmDialog(this, null, message, getString(R.string.ok), null, CancelMessageDialogListener.INSTANCE, null, true);
            this.messageDialog = dialog;
            if (dialog != null) {
                dialog.show();
                return;
            }
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (isFinishing()) {
                    return;
                }
                hideMessageInMain();
                messageDialog = DialogUtils.showConfirmDialog(NewBaseActivity.this, null, message, getString(R.string.ok), null, CancelMessageDialogAsyncListener.INSTANCE, null, true);
                Dialog dialog = messageDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }

    public AppCompatDialog messageDialog;

    /**
     * Same rule as hideErrInMain: skip while finishing, otherwise cancel if showing and always
     * clear.
     */
    public void hideMessageInMain() {
        if (isFinishing()) {
            return;
        }
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.cancel();
        }
        this.messageDialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume subscribes afresh. The subscription ends at the next PAUSE, so at most one
        // is live at a time.
        registCommonNotice();
    }

    @SuppressLint("CheckResult")
    public final void registCommonNotice() {
        // Items arrive on the main thread because the snackbar touches views. Items posted while
        // the activity is paused are not shown by it.
        RxBus.getInstance().observe(Item.class).compose(bindUntilEvent(ActivityEvent.PAUSE)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Item>() {
            @Override
            public final void accept(Item toastEvent) {
                AuthLogger.debugWithTag("BaseActivity", "show toast");
                onShowSimpleToast(toastEvent);
            }
        });
    }

    public void onShowSimpleToast(@Nullable Item toastEvent) {
        // Ignored when the Item is null, or when it has no label and a code of zero or less.
        if (toastEvent != null && (toastEvent.getLabel() != null || toastEvent.getCode() > 0)) {
            int iconResId = R.drawable.ic_done_white_24dp;
            TSnackbar toast;
            if (toastEvent.getLabel() == null) {
                Window window = getWindow();
                // With no label, the code is handed to TSnackbar.make in place of text; both
                // branches pass duration 0.
                toast = TSnackbar.make(window.getDecorView(), toastEvent.getCode(), 0);
            } else {
                if (toastEvent.getLabel().length() == 0) {
                    // An empty label is replaced and written back into the Item: size -1 gives
                    // kk_succeed and any other size gives kk_failure.
                    toastEvent.setLabel(getString(toastEvent.getSize() == -1 ? R.string.kk_succeed : R.string.kk_failure));
                }
                Window window2 = getWindow();
                toast = TSnackbar.make(window2.getDecorView(), toastEvent.getLabel(), 0);
            }
            toast.setPriority(toastEvent.getPriority());
            // Only sizes -2 and -1 get the icon and an error or success background; any other size
            // shows as a plain prompt.
            switch (toastEvent.getSize()) {
                case -2:
                    toast.addIcon(iconResId);
                    toast.setPromptThemBackground(Prompt.ERROR);
                    break;
                case -1:
                    toast.addIcon(iconResId);
                    toast.setPromptThemBackground(Prompt.SUCCESS);
                    break;
            }
            toast.show();
        }
    }

    @Override
    @Nullable
    public Context getContext() {
        // The activity is its own context, so this never returns null despite the annotation.
        return this;
    }

}
