/*
 * Adapts a softly referenced BaseActivity to the BaseView interface by forwarding each call to the
 * activity while it is still reachable. When the reference holds nothing, the forwarding methods
 * do nothing, the getters return null and isFinishing reports true, so work that outlives the
 * activity treats it as finishing. Every forwarding method re-reads the reference through
 * getActivity, so it sees the activity's current state.
 */
package app.choose.command;

import android.content.Context;

import com.zallavo.im.ui.BaseActivity;

import app.lifecycle.BaseView;

import java.lang.ref.SoftReference;

public class ActivityLifecycleProxy implements BaseView {

    public SoftReference<BaseActivity> activityRef;

    public final BaseView getActivity() {
        if (activityRef == null) {
            return null;
        }

        return activityRef.get();
    }

    public ActivityLifecycleProxy(SoftReference<BaseActivity> a) {
        activityRef = a;
    }

    /**
     * Sends the whole task to the background only if the activity is still reachable.
     */
    public void moveActivityToBack() {
        if (activityRef.get() != null) {
            activityRef.get().moveTaskToBack(true);
        }
    }

    @Override
    public Context getContext() {
        return getActivity() == null ? null : getActivity().getContext();
    }

    @Override
    public void  showLoadingDialog(final CharSequence msg, boolean allowCancel, boolean cancelable) {
        if (getActivity() != null) getActivity().showLoadingDialog(msg, allowCancel, cancelable);
    }

    @Override
    public boolean isFinishing() {
        // A missing activity counts as finishing, so callers that check this stop their work.
        return !(getActivity() != null) || getActivity().isFinishing();
    }

    @Override
    public void finish() {
        if (getActivity() != null) getActivity().finish();
    }

    @Override
    public <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindToLifecycle() {
        // Returns null once the activity is gone, so code that composes with this transformer has
        // to handle a null.
        return getActivity() == null ? null : getActivity().bindToLifecycle();
    }

    @Override
    public void showLoading(boolean show) {
        if (getActivity() != null) getActivity().showLoading(show);
    }

    @Override
    public void showMessage(int status, String msg) {
        if (getActivity() != null) getActivity().showMessage(status, msg);
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null) getActivity().hideLoading();
    }
}
