package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import app.base.page.PageControl;
import app.event.AppEvent;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base fragment of the app's pages. Like {@link FrmBaseActivity}, the page frame lives in
 * {@link #pageControl}, made in onCreateView; subclasses put their content in with
 * {@link #setLayout(View)} (from onActivityCreated / onViewCreated). The fragment's navigation
 * bar shows, with the back button hidden, unless the page hides it.
 */
public class FrmBaseFragment extends Fragment implements PageControl.NavBarListener {

    public PageControl pageControl;
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        pageControl = new PageControl(requireActivity(), this, this);
        pageControl.getNavBar().hideBack();
        return pageControl.getRootLayout();
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    /**
     * App events for pages that register themselves with EventBus; a page that does overrides this
     * (with its own @Subscribe).
     */
    public void onReceiveMsg(AppEvent event) {
    }

    public void setLayout(View view) {
        pageControl.setContentView(view);
    }

    public void setLayout(@LayoutRes int layoutId) {
        setLayout(LayoutInflater.from(getContext()).inflate(layoutId, pageControl.getRootLayout(), false));
    }

    public <T extends View> T findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public PageControl.NbViewHolder getNbViewHolder() {
        return pageControl.getNbBar().getViewHolder();
    }

    public void setTitle(String title) {
        pageControl.setTitle(title);
    }

    public void showLoading() {
        pageControl.showLoading();
    }

    public void showLoading(String message) {
        pageControl.showLoading(message);
    }

    public void hideLoading() {
        if (pageControl != null) {
            pageControl.hideLoading();
        }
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

    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Ends a stream when this page's view is destroyed (or at the event matching its start). */
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onNbBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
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
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
