/*
 * Chooser command that creates a group from a cross-cloud contact selection. onChooseResult sorts
 * the picked items into user and department id lists and gathers distinct positive priorities. For
 * prioritized items of data type 4 it also queues a lookup of connected users. The lookups are
 * zipped into one list, and each user in it is resolved to a corp-scoped id and merged into the
 * user list. CreateGroupConsumer then sends the create request. The three lists are shared and
 * changed by the map step before the consumer reads them.
 */
package app.chat.forward;

import android.widget.Toast;

import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.webSdk.group.model.KKDeptIdDto;
import com.zallavo.webSdk.group.model.KKUserIdDto;

import app.choose.command.BaseChooseCommand;
import app.choose.command.ContactChooseList;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.chat.data.Identifiable;
import app.chat.data.PrioritizedDataItem;
import app.cloud.service.CloudService;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CrossCloudGroupCreator extends BaseChooseCommand {
    /**
     * Built lazily by getDataSourceList and reused afterwards, so every call returns the same
     * instance.
     */
    public ContactChooseList dataSourceSettings;

    public CrossCloudGroupCreator() {
        super();

        addDataSource(ContactSections.SectionType.CROSS_CLOUD, ContactSections.FLAG_CROSS_CLOUD);
    }

    @Override
    public DataListSource getDataSourceList() {
        if (dataSourceSettings == null) {
            dataSourceSettings = new ContactChooseList();
            dataSourceSettings.setPlaceholder(true);
            dataSourceSettings.setResultVisible(false);
        }

        return dataSourceSettings;
    }

    @Override
    public void onChooseResult(SoftReference<BaseActivity> reference, ArrayList<Identifiable> result) {
        final ArrayList<KKUserIdDto> userDtos = new ArrayList<>();
        final ArrayList<KKDeptIdDto> deptDtos = new ArrayList<>();
        final ArrayList<Integer> priorities = new ArrayList<>();
        final List<Observable<List<KKShareUserBaseInfo>>> connectedUserList = new ArrayList<>();
        for (Identifiable item : result) {
            // Data type 3 items become user ids keyed by their corp id. Their priority is recorded
            // once and only if positive; for example, priorities 2, 2 and 0 leave [2].
            if (item.getDataType() == 3) {
                userDtos.add(new KKUserIdDto(item.getCid(), item.getId()));

                if (item instanceof PrioritizedDataItem) {
                    int priority = ((PrioritizedDataItem)item).getPriority();
                    if (!priorities.contains(priority) && priority > 0) {
                        priorities.add(priority);
                    }
                }
            } else if (item.getDataType() == 4) {
                // Prioritized type-4 items are not sent as departments. Sort index 2 queues the
                // local user list for that priority and 1 queues the peer user list. Any other
                // index queues nothing but still records the priority.
                if (item instanceof PrioritizedDataItem) {
                    PrioritizedDataItem cloudItem = (PrioritizedDataItem)item;
                    int priority = cloudItem.getPriority();
                    if(cloudItem.getSortIndex() == 2) {
                        Observable<List<KKShareUserBaseInfo>> peerList = KKClient.getService(CloudService.class).GetLocalCloudConnectionLocalUserList(priority);
                        connectedUserList.add(peerList);
                    }else if(cloudItem.getSortIndex() == 1) {
                        Observable<List<KKShareUserBaseInfo>> peerList = KKClient.getService(CloudService.class).GetLocalCloudConnectionPeerUserList(priority);
                        connectedUserList.add(peerList);
                    }
                    if (!priorities.contains(priority) && priority > 0) {
                        priorities.add(priority);
                    }
                } else {
                    // Other type-4 items are sent as departments, with the id narrowed from long
                    // to int.
                    deptDtos.add(new KKDeptIdDto(item.getCid(), (int)item.getId()));
                }
            }
        }

        // Loading is shown before subscribing; CreateGroupObserver or the error handler below
        // hides it.
        if (reference.get() != null) {
            reference.get().showLoading(true);
        }

        Observable manage;
        // zip waits for one emission from every queued lookup and joins their lists. With no
        // lookups, an empty list keeps the rest of the chain the same.
        if(connectedUserList.size() > 0) {
            manage = Observable.zip(connectedUserList, new Function<Object[], List<KKShareUserBaseInfo>>() {
                @Override
                public List<KKShareUserBaseInfo> apply(Object[] objects) throws Exception {
                    ArrayList<KKShareUserBaseInfo> userList = new ArrayList<KKShareUserBaseInfo>();
                    for(Object obj : objects) {
                        // Only ArrayList payloads are merged; any other object in the zipped array
                        // is skipped.
                        if(obj instanceof ArrayList) {
                            try {
                                ArrayList<KKShareUserBaseInfo> result = (ArrayList<KKShareUserBaseInfo>)obj;
                                userList.addAll(result);
                            }catch (Exception ex) {

                            }
                        }
                    }

                    return userList;
                }
            });
        }else{
             manage = Observable.just(new ArrayList<KKShareUserBaseInfo>());
        }

        // The lookups in map run on Schedulers.io(); the result is observed on the main thread.
        manage
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map(new Function<List<KKShareUserBaseInfo>, Boolean>() {
                @Override
                public Boolean apply(List<KKShareUserBaseInfo> kkShareUserBaseInfos) throws Exception {
                    for(KKShareUserBaseInfo userInfo : kkShareUserBaseInfos){
                        long userId = userInfo.getUserId();
                        // Each connected user gets its corp id from CloudService before being
                        // added. Entries already in userDtos, as judged by contains, are skipped,
                        // so a user who is both picked and connected is sent once.
                        long corpId = KKClient.getService(CloudService.class).GetLocalUserCorpId(userId);
                        KKUserIdDto kkUserIdDto = new KKUserIdDto(corpId, userId);
                        if(userDtos.contains(kkUserIdDto))
                            continue;
                        userDtos.add(kkUserIdDto);
                    }

                    return true;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new CreateGroupConsumer(this, userDtos, deptDtos, priorities, reference)
                , new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Failures from the lookups or the map step end here; failures of the
                            // create request itself go to CreateGroupObserver.
                            Logger.debugRaw("OnError");
                            BaseActivity activity = reference.get();
                            if (activity != null) {
                                activity.hideLoading();
                                Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
        );
    }
}
