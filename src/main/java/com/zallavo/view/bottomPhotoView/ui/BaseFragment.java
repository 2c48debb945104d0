/*
 * Adds findView, which looks up a child of the fragment's view by id with an unchecked cast.
 */
package com.zallavo.view.bottomPhotoView.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 功能:
 * -----Fragment基类
 */
public class BaseFragment extends Fragment {
    public <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }
}
