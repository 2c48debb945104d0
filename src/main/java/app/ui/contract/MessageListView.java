/*
 * A single callback that receives a loaded list of IMMessage items.
 */
package app.ui.contract;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import java.util.List;

public interface MessageListView {
    void onMessagesLoaded(List<IMMessage> messages);
}
