/*
 * Shows how many users each side of a cross-cloud connection shares, and lists either side's users
 * sorted by name. Every operation sends a GetLocal… query and, for an id other than -1, a
 * GetCloudConnectionUserList query, so the view can be updated twice with different values. All
 * subscriptions go into one CompositeDisposable, which release() disposes; requests started after
 * release are disposed as soon as they are added.
 */
package app.contact.cloud;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.sdk.wrapper.org.OrgService;

import app.logging2.PrintErrorConsumer;
import app.cloud.service.CloudService;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DeptMemberPresenter {

    public final DeptMemberView view;
    /**
     * Holds every request this presenter starts; finished requests stay in it until release().
     */
    public final CompositeDisposable disposables;

    public DeptMemberPresenter(@NotNull DeptMemberView view) {
        this.view = view;
        OrgService orgService = KKClient.getService(OrgService.class);
        CorpService corpService = KKClient.getService(CorpService.class);
        disposables = new CompositeDisposable();
    }

    /**
     * The local-user count query runs even for connectionId -1; the peer count query and the
     * combined query run only for other ids.
     */
    public final void loadMembers(final int connectionId) {
        disposables.add(KKClient.getService(CloudService.class)
                .GetLocalCloudConnectionLocalUserList(connectionId)
                .subscribe(new Consumer<List<KKShareUserBaseInfo>>() {
                    @Override
                    public void accept(List<KKShareUserBaseInfo> kkShareUserBaseInfos) {
                        // Size of the returned own-side list; an empty list shows 0.
                        view.showMyCount(kkShareUserBaseInfos.size());
                    }
                }, new PrintErrorConsumer("DeptMemberPresenterImp")));
        if (connectionId != -1) {
            disposables.add(KKClient.getService(CloudService.class)
                    .GetLocalCloudConnectionPeerUserList(connectionId)
                    .subscribe(new Consumer<List<KKShareUserBaseInfo>>() {
                        @Override
                        public void accept(List<KKShareUserBaseInfo> kkShareUserBaseInfos) {
                            view.showPeerCount(kkShareUserBaseInfos.size());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    }));

            // Reports both counts from one response; whether it lands before or after the separate
            // count queries depends on which answers first.
            disposables.add(KKClient.getService(CloudService.class)
                    .GetCloudConnectionUserList(connectionId)
                    .subscribe(new Consumer<KKCrossCloudConnUser>() {
                        @Override
                        public void accept(KKCrossCloudConnUser kkCrossCloudConnUser) {
                            List<KKShareUserBaseInfo> mySharedUsers = kkCrossCloudConnUser.getMySharedUsers();
                            // A missing list is passed as -1, which differs from an empty list's
                            // 0; CloudConnPresenter reports 0 for the same case.
                            view.showMyCount(mySharedUsers != null ? mySharedUsers.size() : -1);
                            List<KKShareUserBaseInfo> peerSharedUsers = kkCrossCloudConnUser.getPeerSharedUsers();
                            view.showPeerCount(peerSharedUsers != null ? peerSharedUsers.size() : -1);
                        }
                    }, new PrintErrorConsumer("DeptMemberPresenterImp")));
        }
    }

    /**
     * With a valid id, both queries may call showUserList, so the list shown is whichever response
     * arrives last.
     */
    public final void showMySharedUsers(final int connectionId) {
        if (connectionId != -1) {
            disposables.add(KKClient.getService(CloudService.class)
                    .GetLocalCloudConnectionLocalUserList(connectionId)
                    .subscribe(new Consumer<List<KKShareUserBaseInfo>>() {
                        @Override
                        public void accept(List<KKShareUserBaseInfo> kkShareUserBaseInfos) {
                            // Sorts the received list in place with UserNameComparator, then hands
                            // that same list to the view.
                            Collections.sort(kkShareUserBaseInfos, new UserNameComparator());
                            view.showUserList(kkShareUserBaseInfos);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    }));

            // Uses only getMySharedUsers from the response; the peer half is ignored here.
            disposables.add(KKClient.getService(CloudService.class)
                    .GetCloudConnectionUserList(connectionId)
                    .subscribe(new Consumer<KKCrossCloudConnUser>() {
                        @Override
                        public void accept(KKCrossCloudConnUser kkCrossCloudConnUser) {
                            List<KKShareUserBaseInfo> mySharedUsers = kkCrossCloudConnUser.getMySharedUsers();
                            // A null list skips the sort but is still passed on; DeptMemberView
                            // declares the parameter nullable.
                            if (mySharedUsers != null) {
                                Collections.sort(mySharedUsers, new UserNameComparator());
                            }
                            view.showUserList(mySharedUsers);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    }));
        }
    }

    /**
     * Mirror of showMySharedUsers for the peer side: the GetLocalCloudConnectionPeerUserList
     * result, plus getPeerSharedUsers from the combined query.
     */
    public final void showPeerSharedUsers(final int connectionId) {
        if (connectionId != -1) {
            disposables.add(KKClient.getService(CloudService.class)
                    .GetLocalCloudConnectionPeerUserList(connectionId)
                    .subscribe(new Consumer<List<KKShareUserBaseInfo>>() {
                        @Override
                        public void accept(List<KKShareUserBaseInfo> kkShareUserBaseInfos) {
                            Collections.sort(kkShareUserBaseInfos, new UserNameComparator());
                            view.showUserList(kkShareUserBaseInfos);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    }));

            disposables.add(KKClient.getService(CloudService.class)
                    .GetCloudConnectionUserList(connectionId)
                    .subscribe(new Consumer<KKCrossCloudConnUser>() {
                        @Override
                        public void accept(KKCrossCloudConnUser kkCrossCloudConnUser) {
                            List<KKShareUserBaseInfo> peerSharedUsers = kkCrossCloudConnUser.getPeerSharedUsers();
                            // Same null handling as the own-side list: the sort skips it, then the
                            // view receives null.
                            if (peerSharedUsers != null) {
                                Collections.sort(peerSharedUsers, new UserNameComparator());
                            }
                            view.showUserList(peerSharedUsers);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                        }
                    }));
        }
    }

    public final void release() {
        // After this the presenter cannot run new requests, because each add() disposes what it is
        // given.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
