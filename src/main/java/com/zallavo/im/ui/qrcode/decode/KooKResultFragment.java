/*
 * Shows a string in a plain TextView: the caller passes the text with setContent, onCreate builds
 * the TextView from it, and onCreateView returns that same view instead of inflating a layout.
 */
package com.zallavo.im.ui.qrcode.decode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zallavo.im.ui.BaseFragment;

public class KooKResultFragment extends BaseFragment {

    public String content;
    public TextView textView;

    /**
     * Must be called before onCreate; a later call changes the field but not the TextView built
     * there.
     */
    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(getActivity());
        textView.setText(content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return textView;
    }
}
