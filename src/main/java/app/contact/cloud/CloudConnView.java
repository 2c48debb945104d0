/*
 * Callbacks for the connection screen: the whole connection list, then user counts keyed by
 * connection id.
 */
package app.contact.cloud;

import app.ui.contract.LifecycleView;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 连接云 View 交互.
 */
public interface CloudConnView extends LifecycleView{
    void showCloudConnections(@NotNull ConnectionListData data);

    void updateUserCount(int connectionId, int userCount);
}
