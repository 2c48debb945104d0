/*
 * Displays one reminder message from a string resource id passed in its arguments. The text is
 * rendered as HTML when HtmlUtils.isHtml reports markup, and as plain text otherwise. The view is
 * inflated, bound and filled in onCreate, so onCreateView only returns that prebuilt root.
 */
package com.zallavo.im.ui.reminder;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;

import app.core.util.common.HtmlUtils;

public class ReminderFragment extends BaseFragment {
    @BindView(R.id.tv_reminder_message)
    public TextView tvReminderMessage;

    public View rootView;

    public void showMessage2(TextView showView, String message) {
        HtmlUtils.isHtml(message);
        if (HtmlUtils.isHtml(message)) {
            showView.setText(Html.fromHtml(message));
        } else {
            showView.setText(message);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with no parent here makes the view and its bound TextView exist before
        // onCreateView, so the message can be set in onCreate.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_reminder, null);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            int messageId = getArguments().getInt(ReminderActivity.messageIdKey, -1);
            showMessage2(tvReminderMessage, getString(messageId));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }
}
