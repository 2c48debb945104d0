/*
 * Works like KooKResultFragment, except that the TextView uses Linkify.ALL. Web addresses, emails,
 * phone numbers and map addresses in the content become clickable.
 */
package com.zallavo.im.ui.qrcode.decode;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zallavo.im.ui.BaseFragment;

public class TextResultFragment extends BaseFragment {

    public String content;
    public TextView textView;

    public void setContent(String content) {
        this.content = content;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(getActivity());
        // The mask must be set before setText, because TextView applies auto-linking when text is
        // set.
        textView.setAutoLinkMask(Linkify.ALL);
        textView.setText(content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return textView;
    }
}
