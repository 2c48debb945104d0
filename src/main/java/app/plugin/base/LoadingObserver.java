/*
 * Base RxJava observer that shows a waiting dialog while a request runs and closes it on the first
 * item, error or completion. The Context is held weakly, and the dialog is only touched on the
 * main thread while that Context is alive; otherwise showing and dismissing do nothing. When
 * offline it shows a toast and ends the subscription at once without a dialog.
 */
package app.plugin.base;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;

import app.common.ConnectionMonitor;
import app.helper.DialogHelper;
import app.dialog2.DialogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class LoadingObserver<T> implements Observer<T> {
    public final WeakReference<Context> contextRef;
    //加载对话框
    public AppCompatDialog dialog;
    //记录loading中展示的文字
    public String loadingText;
    public boolean cancelable;

    /**
     * Without a Context no dialog or toast appears, though the offline check still runs.
     */
    public LoadingObserver() {
        this(null);
    }

    public LoadingObserver(Context context) {
        this(context, null, true);
    }

    public LoadingObserver(Context context, String loadingText, boolean cancelable) {
        contextRef = new WeakReference<Context>(context);
        this.loadingText = loadingText;
        this.cancelable = cancelable;
    }

    public final void dismissLoading() {
        Context context = contextRef.get();
        if (Looper.myLooper() != Looper.getMainLooper() || context == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            DialogHelper.dismiss(dialog);
        }
    }

    public final void showLoading() {
        Context context = contextRef.get();
        if (Looper.myLooper() != Looper.getMainLooper() || context == null) {
            return;
        }
        // A null or empty loadingText falls back to the default loading string; cancelable is
        // passed for both of the helper's flags.
        String text = TextUtils.isEmpty(loadingText) ? context.getString(R.string.loading_text) : loadingText;
        // Each call replaces the stored dialog, so only the latest one can be dismissed later.
        dialog = DialogUtils.createWaitingDialog(context, text, cancelable, cancelable);
        dialog.show();
    }

    @Override
    public void onSubscribe(Disposable d) {
        Context context = contextRef.get();
        // 无网络时只提示并结束，不展示加载框
        if (!ConnectionMonitor.getInstance().isConnected()) {
            if (context != null) {
                Toast.makeText(context, R.string.kk_net_unuseful_hint, Toast.LENGTH_SHORT).show();
            }
            // onComplete is called by hand after disposing, so subclasses get the same completion
            // hook as a finished request.
            d.dispose();
            onComplete();
            return;
        }
        showLoading();
    }

    @Override
    public void onNext(T t) {
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

}
