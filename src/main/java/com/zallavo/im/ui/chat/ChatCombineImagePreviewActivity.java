/*
 * Shows the images of a message list handed over in the intent rather than a chat's history: after
 * the parent sets up the pager, onCreate hides the image-list button and feeds the parcelled
 * messages straight into the parent's onMessagesLoaded. The image-list and in-chat location
 * actions are turned off.
 */
package com.zallavo.im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并转发消息查看内的图片页面
 */
public class ChatCombineImagePreviewActivity extends ChatImagePreviewActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<IMMessage> messageList = getIntent().getParcelableArrayListExtra("messageList");
        imageList.setVisibility(View.GONE);
        onMessagesLoaded(messageList);
    }

    /**
     * Left empty, so the image-list action does nothing here.
     */
    @Override
    public void openChatImage() {

    }

    /**
     * Sets only the message list and mediaId; the mediaId is used by the parent to pick the
     * starting page.
     */
    public static void start4(Context context, ArrayList<IMMessage> messages, String mediaId) {
        Intent intent = new Intent(context, ChatCombineImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("messageList", messages);
        intent.putExtra("mediaId", mediaId);
        context.startActivity(intent);
    }

    /**
     * Keeps the in-chat location entry out of the long-press menu.
     */
    @Override
    public boolean canShowLocation() {
        return false;
    }
}
