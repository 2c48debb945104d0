/*
 * Contract for a collection list screen: the list presenter replaces, appends or removes items,
 * forwards incoming collection messages, and reports errors by code and text.
 */
package app.collection.view;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.lifecycle.LifecycleProvider;
import app.chat.collection.item.CollectionItemBase;

import java.util.List;

public interface CollectionListView extends LifecycleProvider
{
    void showMessages(List<IMMessage> messageList);
    
    void appendItems(List<CollectionItemBase> items);
    
    //刷新
    void showRefreshedItems(List<CollectionItemBase> items);
    
    void showError(int code, String message);
    
    void removeItem(long cid);
}
