/*
 * Full-screen host for the chat image list. onCreate installs a ChatImageListFragment and passes
 * it this intent's extras. start packs the chat id, conversation type and the message to scroll
 * to. The fragment reads these from the activity's intent.
 */
package com.zallavo.im.ui.chatfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.api.EConvType;

public class ChatImageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.chat_image_list));
        // The fragment itself reads chatType, chatId and currMsgId from getActivity().getIntent(),
        // so those extras must be on this activity's intent.
        setContentFragment(new ChatImageListFragment(), getIntent().getExtras());
    }

    public static void start(final Context context, long chatId, EConvType convType, long currMsgId) {
        Intent intent = new Intent(context, ChatImageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", convType);
        // A positive value makes the list scroll to the row holding this message; 0 leaves it at
        // the top.
        intent.putExtra("currMsgId", currMsgId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }
}
