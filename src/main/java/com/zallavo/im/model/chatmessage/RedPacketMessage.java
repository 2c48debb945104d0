/*
 * Red-packet chat message: it wraps an IMMessage, either received or built by the factory from the
 * conversation type, sender and conversation id, and shows the first element's summary in a
 * TitleTextHolder. Tapping the content area only shows a short toast through redPacketClick.
 */
package com.zallavo.im.model.chatmessage;

import android.view.View;
import android.widget.Toast;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKRedPacketElement;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.TitleTextHolder;
import app.common.DefaultValueUtils;

public class RedPacketMessage extends Message {
    public RedPacketMessage(IMMessage msg) {
        super(msg);
    }

    /**
     * Delegates to the IMMessage constructor through this(), so both creation paths end in the
     * same super call.
     */
    public RedPacketMessage(EConvType convType, long fromUid, String convId, String redpacketText) {
        this(KKIMMessageFactory.createRedPacketMsg(convType, fromUid, convId, redpacketText));
    }

    @Override
    public void showMessage(IChatMsgDelegate msgDelegate, BaseMessageViewHolder baseViewHolder) {
        super.showBaseMsg(baseViewHolder, msgDelegate);
        TitleTextHolder holder = (TitleTextHolder) baseViewHolder;
        KKRedPacketElement element = (KKRedPacketElement) message.getFirstElement();
        holder.titleText.setText(DefaultValueUtils.orEmpty(element.getSummary()));


        // The click listener is set on every bind, replacing any listener left on a reused holder.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketClick(msgDelegate);

            }
        });
    }

    private void redPacketClick(IChatMsgDelegate msgDelegate) {
        // The application context is used, so the toast does not keep the current screen's
        // context.
        Toast.makeText(msgDelegate.getContext().getApplicationContext(), "点击了红包", Toast.LENGTH_SHORT).show();
    }
}
