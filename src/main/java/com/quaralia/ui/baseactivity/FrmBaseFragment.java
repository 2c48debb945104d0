package com.quaralia.ui.baseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base.page.PageControl;

/**
 * Base fragment of the app's pages. Like {@link FrmBaseActivity}, the page frame lives in
 * {@link #pageControl}, made in onCreateView; subclasses put their content in with
 * {@link #setLayout(View)} (from onActivityCreated / onViewCreated). The fragment's navigation
 * bar shows, with the back button hidden, unless the page hides it.
 */
public class FrmBaseFragment extends Fragment implements PageControl.NavBarListener {

    public PageControl pageControl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        pageControl = new PageControl(requireActivity(), this, this);
        pageControl.getNavBar().hideBack();
        return pageControl.getRootLayout();
    }

    public PageControl getPageControl() {
        return pageControl;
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
        if (pageControl != null) {
            pageControl.onDestroy();
        }
        super.onDestroyView();
    }
}
