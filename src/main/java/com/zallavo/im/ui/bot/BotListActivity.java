/*
 * Opens a screen that hosts a new BotConversationFragment with an empty argument bundle and sets
 * the bot list title.
 */
package com.zallavo.im.ui.bot;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

public class BotListActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = new Bundle();

        BotConversationFragment fragment = new BotConversationFragment();

        setContentFragment(fragment, data);
        setTitle(getString(R.string.kk_bot_list_title));
    }
}
