/*
 * Fetches the group list on each getGroupList call and passes it unchanged to the GroupInfoView;
 * the subscription is kept in a CompositeDisposable that stop disposes, which also disposes
 * anything added later.
 */
package app.group.members;

import app.chat.view.GroupInfoView;
import app.chat.view.ListLifecycleView;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class GroupListPresenter implements ListLifecycleView {
    public GroupInfoView view;
    public CompositeDisposable disposables;

    public GroupListPresenter(GroupInfoView view) {
        this.view = view;
        disposables = new CompositeDisposable();
    }

    @Override
    public void getGroupList() {
        Disposable groupList = KKClient.getService(GroupService.class)
                .getGroupList()
                .subscribe(new Consumer<List<KKGroupInfo>>() {
                    @Override
                    public void accept(List<KKGroupInfo> kkGroupInfos) {
                        view.showGroups(kkGroupInfos);
                    }
                });

        disposables.add(groupList);
    }

    @Override
    public void stop() {
        // Disposing also cancels a list request that is still in flight.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
