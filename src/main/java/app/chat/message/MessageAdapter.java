/*
 * List adapter for chat messages. MessageTypeRegistry supplies the view types and creates the
 * holders, while each bind recovers the holder from the recycled view's tag. getView first decides
 * how the time header is handled, then hands rendering to Message.showMessage and attaches the
 * callback. findPrevTipsMessage supplies the earlier message used for the time comparison,
 * skipping most tips rows.
 */
package app.chat.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.zallavo.im.model.chatmessage.IChatMsgCallback;
import com.zallavo.im.model.chatmessage.IChatMsgDelegate;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement;

import java.util.List;

public class MessageAdapter extends ArrayAdapter<Message> {
    /**
     * Supplies the context to the ArrayAdapter and is passed to every message's showMessage.
     */
    public IChatMsgDelegate delegate;
    public boolean timeEnabled = false;
    /**
     * Given to each message after it renders, so rows already bound keep the callback from their
     * own bind until they are rebound.
     */
    public IChatMsgCallback callback;

    public MessageAdapter(IChatMsgDelegate delegate, List<Message> objects) {
        super(delegate.getContext(), 0, objects);
        this.delegate = delegate;
    }

    public boolean getTimeEnabled() {
        return timeEnabled;
    }

    public void setChatMsgCallback(IChatMsgCallback callback) {
        this.callback = callback;
    }

    public void setTimeEnabled(boolean timeEnabled) {
        this.timeEnabled = timeEnabled;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the registry and has to stay consistent with getViewTypeCount,
        // because the list recycles rows per type.
        return MessageTypeRegistry.getLayoutRes(getItem(position));
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getItem(position);
        if (convertView == null) {
            // A fresh row comes from the registry; its holder is reachable through the item view
            // tag set in BaseMessageViewHolder.
            convertView = MessageTypeRegistry.createHolder(message, getContext()).itemView;
        }
        BaseMessageViewHolder viewHolder = (BaseMessageViewHolder) convertView.getTag();
        viewHolder.position = position;
        // right tag
        viewHolder.isRight = message.isRight();
        // 显示时间
        if (position == 0) {
            // The first row has no earlier message, so null is passed as its reference.
            message.setHasTime(null);
        } else if (message.getMsgType() == 11) {
            try {
                // Messages of type 11 are read as tips. Only owner-transfer tips decide here, by
                // comparing timestamps with the nearest earlier counted message; other tips never
                // show a time.
                if ("managerTransferOwner".equals(((KKTipsElement) message.getMessage().getMsg().getKKElement(KKElemType.tips)).getTipsContent().getEvent()) || "transferOwner".equals(((KKTipsElement) message.getMessage().getMsg().getKKElement(KKElemType.tips)).getTipsContent().getEvent())) {
                    Message preMessage = findPrevTipsMessage(position);
                    if (null != preMessage) {
                        // For example, a previous message at 1000 and this one at 1061 differ by
                        // 61, which is more than 60, so the time shows; at 1060 it is hidden.
                        if (message.getMessage().getTimestamp() - preMessage.getMessage().getTimestamp() > 60) {
                            message.setShowTime(true);
                        } else {
                            message.setShowTime(false);
                        }
                    } else {
                        message.setShowTime(true);
                    }
                } else {
                    message.setShowTime(false);
                }
            } catch (Exception e) {
                // Any failure reading the tips content, such as a different element type or a null
                // part, hides the time.
                message.setShowTime(false);
            }
        } else {
            Message preMessage = findPrevTipsMessage(position);
            if (preMessage != null) {
                // When no earlier counted message exists, setHasTime is not called, and the
                // message keeps whatever it held from before.
                message.setHasTime(preMessage.getMessage());
            }
        }
        message.setPosition(position);
        message.showMessage(delegate, viewHolder);
        message.setChatMsgCallback(callback);
        return convertView;
    }

    // Nearest earlier message, skipping tips other than owner transfer and creation
    public final Message findPrevTipsMessage(int position) {
        if (position < 0) {
            return null;
        }

        // Walks backwards from position - 1. Non-tips messages and owner-transfer or create tips
        // are returned; other tips, and any message whose tips read throws, are skipped. For
        // example, with [text, other tips] and position 2, index 1 is skipped and index 0 is
        // returned.
        while (--position >= 0) {
            Message preMessage = getItem(position);

            try {
                if (preMessage.getMsgType() == 11) {
                    if ("transferOwner".equals(((KKTipsElement) preMessage.getMessage().getMsg().getKKElement(KKElemType.tips)).getTipsContent().getEvent())
                            || "managerTransferOwner".equals(((KKTipsElement) preMessage.getMessage().getMsg().getKKElement(KKElemType.tips)).getTipsContent().getEvent())
                            || "create".equals(((KKTipsElement) preMessage.getMessage().getMsg().getKKElement(KKElemType.tips)).getTipsContent().getEvent())) {
                        return preMessage;
                    }
                } else {
                    return preMessage;
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // The count comes from the same registry that supplies getItemViewType.
        return MessageTypeRegistry.getLayoutCount();
    }
}
