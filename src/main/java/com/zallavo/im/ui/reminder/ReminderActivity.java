/*
 * Shows a titled reminder screen whose body comes from a string resource. Callers use start or
 * startNetReminder, which put the resolved title text and the raw message resource id into the
 * intent. onCreate reads both back, sets the title and hands the id to a ReminderFragment in
 * contentPanel, passing it in an argument bundle under the same messageIdKey.
 */
package com.zallavo.im.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

public class ReminderActivity extends BaseActivity {

    /**
     * Extra keys shared with ReminderFragment, which reads messageIdKey from its own arguments.
     */
    public static String titleKey = "reminder_title";
    public static String messageIdKey = "reminder_message_id";

    public static void start(Context context, int titleRes, int messageRes) {
        Intent intent = new Intent(context, ReminderActivity.class);
        // The title is resolved to text here, while the message stays an int id that the fragment
        // resolves later.
        intent.putExtra(titleKey, context.getString(titleRes));
        intent.putExtra(messageIdKey, messageRes);
        context.startActivity(intent);
    }

    public static void startNetReminder(Context context) {
        start(context, R.string.reminder_net_title, R.string.reminder_net_message);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    public ReminderFragment fragment;

    public final void showReminder(int messageId) {
        fragment = new ReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(messageIdKey, messageId);
        setContentFragment(fragment, bundle, R.id.contentPanel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        ButterKnife.bind(this);
        // -1 is the fallback when the intent carries no message id extra.
        int messageId = getIntent().getIntExtra(messageIdKey, -1);
        String title = getIntent().getStringExtra(titleKey);
        setTitle(title);
        showReminder(messageId);
    }

}
