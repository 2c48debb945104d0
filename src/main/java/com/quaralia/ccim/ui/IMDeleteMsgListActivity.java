/*
 * Lists conversations with check marks and deletes the checked ones as single conversations after
 * the user confirms. messageList is filled from ConversationManager and is the same list the
 * adapter displays. Removing entries from it and notifying the adapter therefore refreshes the
 * screen. Each entry map must carry a boolean "ischeck" and a "msgId", and tapping a row opens
 * that chat.
 */
package com.quaralia.ccim.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;

import app.chat.choose.MessageChooseAdapter;
import app.chat.cache.ConversationManager;
import framework.core.ui.widget.dialog.DialogUtil;
import lib.shared.ui.widget.listener.ItemClickListener;
import app.recycler.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 标题：聊天管理<br>
 */
public class IMDeleteMsgListActivity extends FrmBaseActivity {
    public MessageChooseAdapter adapter;
    public RecyclerView listView;
    /**
     * This instance is passed to the adapter, so it must be changed in place and never reassigned.
     */
    public List<Map<String, Object>> messageList = new ArrayList<>();
    public List<Map<String, Object>> selectedList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.im_activity_msg);

        this.listView = this.findViewById(R.id.rv);

        this.listView.setLayoutManager(new LinearLayoutManager(this));


        this.listView.addItemDecoration(new DividerDecoration(this, DividerItemDecoration.VERTICAL, 1, getResources().getColor(R.color.gray_divider)));

        getNbViewHolder().rightButtons[0].setText("删除");
        getNbViewHolder().rightButtons[0].setVisibility(View.VISIBLE);
        getNbViewHolder().rightButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedList.clear();
                for (Map map : messageList) {
                    // Unboxing means every map must hold a Boolean under "ischeck", or this
                    // throws.
                    boolean isCheck = (boolean) map.get("ischeck");
                    if (isCheck) {
                        selectedList.add(map);
                    }
                }
                // The count comes from selectedList and can be 0. Confirming with nothing checked
                // then only refreshes the list.
                DialogUtil.showConfirmDialog(IMDeleteMsgListActivity.this, "提醒", "确认删除这" + selectedList.size() + "条聊天记录么", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (Map map : selectedList) {
                            // "msgId" is parsed as a long and always deleted as a single
                            // conversation, whatever the entry's real type.
                            KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_SINGLE, Long.parseLong(map.get("msgId").toString()));
                        }
                        // Removal relies on Map equality against the checked entries.
                        messageList.removeAll(selectedList);
                        selectedList.clear();
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Clearing first makes the list a fresh copy of the current conversations.
        messageList.clear();
        messageList.addAll(ConversationManager.getInstance().getConversations());
        adapter = new MessageChooseAdapter(getContext(), messageList);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
                // The row's "msgId" opens the chat as a single conversation, and the remaining
                // arguments are fixed.
                ChatActivity.startChat(IMDeleteMsgListActivity.this, Long.parseLong(messageList.get(position).get("msgId").toString()), EConvType.ECONV_TYPE_SINGLE, "", 0L, 0, 0, 20);
            }
        });
        listView.setAdapter(adapter);
    }
}
