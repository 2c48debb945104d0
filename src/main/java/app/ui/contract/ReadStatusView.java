/*
 * Receives read-info entries split into a read list and an unread list.
 */
package app.ui.contract;

import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;

import java.util.List;

public interface ReadStatusView {

    void showReadStatus(List<KKMsgReadInfo> readList, List<KKMsgReadInfo> unreadList);
}
