/*
 * Fills a cloud-connection screen by sending two CloudService queries for the same data,
 * GetLocalCloudConnectionList and GetCloudConnectionList, and handing each result to the view as
 * it arrives, so the view can be called twice for one load. Per-connection user counts follow the
 * same two-query pattern. Every stream is composed with the view's bindToLifecycle transformer.
 * Each successful connection-list response also records in DebugUtils whether any connection
 * exists.
 */
package app.contact.cloud;

import app.manager.DebugUtils;
import app.cloud.service.CloudService;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CloudConnPresenter {

    /**
     * Receives all results and also supplies the lifecycle transformer that ties each request to
     * the view.
     */
    @NotNull
    public final CloudConnView view;

    public CloudConnPresenter(@NotNull CloudConnView view) {
        this.view = view;
    }

    public void reset() {
    }

    /**
     * Both subscriptions start at once and are not ordered against each other, so whichever list
     * arrives later is the last one passed to showCloudConnections.
     */
    public void loadCloudConnections() {
        KKClient.getService(CloudService.class)
                .GetLocalCloudConnectionList()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<List<KKCloudConnection>>() {
                    @Override
                    public void accept(List<KKCloudConnection> crossCloudConnList) {
                        view.showCloudConnections(new ConnectionListData(crossCloudConnList));
                        // An empty list records false and any non-empty list records true; the
                        // second response to arrive overwrites the first.
                        DebugUtils.setHasCloudConnection(crossCloudConnList.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    // Failures are dropped; passing a consumer at all keeps RxJava from reporting
                    // the error as unhandled.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        KKClient.getService(CloudService.class)
                .GetCloudConnectionList()
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<List<KKCloudConnection>>() {
                    @Override
                    public void accept(List<KKCloudConnection> crossCloudConnList) {
                        view.showCloudConnections(new ConnectionListData(crossCloudConnList));
                        DebugUtils.setHasCloudConnection(crossCloudConnList.size() > 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });

    }

    /**
     * Reports a count for connectionId from each of two queries; as with the connection list, the
     * later response is the one shown last.
     */
    public void loadUserList(final int connectionId) {
        KKClient.getService(CloudService.class)
                .GetLocalCloudConnectionLocalUserList(connectionId)
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<List<KKShareUserBaseInfo>>() {
                    @Override
                    public void accept(List<KKShareUserBaseInfo> userBaseInfoList) {
                        view.updateUserCount(connectionId, userBaseInfoList.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });

        KKClient.getService(CloudService.class)
                .GetCloudConnectionUserList(connectionId)
                .compose(view.bindToLifecycle())
                .subscribe(new Consumer<KKCrossCloudConnUser>() {
                    @Override
                    public void accept(KKCrossCloudConnUser kkCrossCloudConnUser) {
                        List<KKShareUserBaseInfo> mySharedUsers = kkCrossCloudConnUser.getMySharedUsers();
                        // A missing shared-user list is shown as 0 users, not as an error.
                        int userCount = mySharedUsers != null ? mySharedUsers.size() : 0;
                        view.updateUserCount(connectionId, userCount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

}
