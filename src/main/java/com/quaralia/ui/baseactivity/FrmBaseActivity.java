package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import app.base.page.PageControl;
import io.reactivex.subjects.BehaviorSubject;
import lib.common.platform.util.LanguageManager;

/**
 * Base activity of the app's screens: the page frame (navigation bar, content, status page,
 * loading, toasts) lives in {@link #pageControl}; subclasses put their content in with
 * {@link #setLayout(View)} and react to the navigation bar through the onNb* callbacks.
 */
public class FrmBaseActivity extends AppCompatActivity implements PageControl.NavBarListener {

    public PageControl pageControl;
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void attachBaseContext(Context newBase) {
        // The page's resources resolve in the app's chosen language.
        super.attachBaseContext(LanguageManager.INSTANCE.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        pageControl = new PageControl(this, this);
        pageControl.setSwipeEnabled(enableSlidClose());
        super.setContentView(pageControl.getRootLayout());
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    /** Puts the page's content below the navigation bar. */
    public void setLayout(View view) {
        pageControl.setContentView(view);
    }

    public void setLayout(@LayoutRes int layoutId) {
        setLayout(LayoutInflater.from(this).inflate(layoutId, pageControl.getRootLayout(), false));
    }

    @Override
    public void setContentView(View view) {
        setLayout(view);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setLayout(layoutResID);
    }

    public PageControl.NbViewHolder getNbViewHolder() {
        return pageControl.getNbBar().getViewHolder();
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (pageControl != null) {
            pageControl.setTitle(title == null ? null : title.toString());
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    public Context getContext() {
        return this;
    }

    public FrmBaseActivity getActivity() {
        return this;
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String message) {
        pageControl.showLoading(message);
    }

    public void hideLoading() {
        pageControl.hideLoading();
    }

    public void toast(String message) {
        pageControl.toast(message);
    }

    public void showLoading(boolean updateView) {
        pageControl.showLoading();
    }

    public void showLoadingDialog(CharSequence message, boolean indicator, boolean cancelable) {
        pageControl.showLoading(message == null ? null : message.toString(), cancelable);
    }

    public void showMessage(int errCode, String errMsg) {
        hideLoading();
        toast(errMsg);
    }

    /** Ends a stream when this page is destroyed (or at the event matching where it started). */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    /** Whether a swipe from the left edge closes the page. */
    public boolean enableSlidClose() {
        return true;
    }

    @Override
    public void onNbBack() {
        onBackPressed();
    }

    @Override
    public void onNbLeft(View view) {
    }

    @Override
    public void onNbRight(View view, int index) {
    }

    @Override
    public void onNbTitle(View view) {
    }

    @Override
    public void onNbSearch(String key) {
    }

    @Override
    public void onNbSearchClear() {
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroy();
    }
}
