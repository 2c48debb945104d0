package app.chat.view;

import com.zallavo.webSdk.group.model.KKGroupInfo;

import java.util.List;

/**
 * A screen that lists the user's groups (GroupListPresenter hands it the list it fetched).
 */
public interface GroupInfoView {

    void showGroups(List<KKGroupInfo> groups);
}
