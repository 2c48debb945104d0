/*
 * Splits a chosen item list into user, department and group id lists by data type and answers
 * lookups over them. It offers reactive fetches of user and department details, cached lookups of
 * the first user or group, receiver items for the mini-app dialog, and conversion to KKIdUser.
 * setDataList, which the constructor calls, must run before any lookup. It rebuilds every id list
 * and stores the current company id in sourceMark.
 */
package app.choose.command;

import android.content.Context;
import android.text.TextUtils;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;
import com.zallavo.sdk.wrapper.msg.model.element.KKMiniAppElement;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.data.Identifiable;
import app.chat.model.ContactType;
import app.miniapp.ReceiverDialog;
import app.miniapp.ReceiverItem;
import app.network2.CurrentUser;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ChooseResultLogic {
    public ArrayList<Identifiable> dataList;

    public ArrayList<Long> userIds;
    public ArrayList<Long> deptIds;
    public ArrayList<Long> groupIds;
    public ArrayList<Integer> deptIntIds;
    public long sourceMark;
    public boolean hasExternal;

    public ChooseResultLogic(ArrayList<Identifiable> dataList) {
        setDataList(dataList);
    }

    public ArrayList<Identifiable> getDataList() {
        return dataList;
    }

    public ArrayList<Integer> getDeptIntIds() {
        return deptIntIds;
    }

    /**
     * The combiner runs once both fetches have emitted. Each fetch falls back to a single empty
     * list when it has no ids, so an empty side does not hold back the zip.
     */
    public <R> Observable<R> zipUsersAndDepts(BiFunction<? super List<KKUserInfo>, ? super List<KKDept>, ? extends R> combiner) {
        Observable<List<KKUserInfo>> userInfoObservable = this.fetchUserInfos();
        Observable<List<KKDept>> deptObservable = this.fetchDeptInfos();

        return Observable.zip(userInfoObservable, deptObservable, combiner);
    }


    public Observable<List<KKDept>> fetchDeptInfos() {

        if (deptIds == null || deptIds.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }
        // Departments are queried by their int ids under sourceMark, which is the company id read
        // when the list was set.
        return KKClient.getService(OrgService.class).getDeptInfos(sourceMark, this.getDeptIntIds());
    }

    /**
     * Returns an empty list when initIds has not built userIds; otherwise each user id is paired
     * with a second value of 0L.
     */
    public List<KKIdUser> toIdUsers() {
        List<KKIdUser> idUsers = new ArrayList<>();
        if (null == userIds) {
            return idUsers;
        }
        for (Long mId : userIds) {
            idUsers.add(new KKIdUser(mId, 0L));
        }
        return idUsers;
    }

    public ReceiverDialog createMiniAppView(Context context, List<ReceiverItem> receivers, KKMiniAppElement miniAppData) {
        return new ReceiverDialog(context, receivers, miniAppData);
    }


    public ReceiverDialog createMiniAppViewByUrl(Context context, List<ReceiverItem> receivers, String url) {
        return new ReceiverDialog(context, receivers, url);
    }

    /**
     * Only users (type 3) and groups (type 5) become receivers, and departments and other types
     * are skipped. A blank name falls back to the cached name and stays blank when the cache has
     * no entry.
     */
    public List<ReceiverItem> getContactItems() {
        List<ReceiverItem> receiverItems = new ArrayList<>();
        for (Identifiable item : dataList) {
            String name = item.getName();
            if (item.getDataType() == 3) {
                KKUserInfo userInfo = KKClient.getService(UserService.class).getCachedUserInfo(item.getId());
                if (userInfo != null && TextUtils.isEmpty(name)) {
                    name = userInfo.getmSName();
                }
                receiverItems.add(new ReceiverItem(ContactType.user, item.getId(), name));
            } else if (item.getDataType() == 5) {
                KKGroupInfo cacheGroupInfo = KKClient.getService(GroupService.class).getCacheGroupInfo(item.getId());
                if (cacheGroupInfo != null && TextUtils.isEmpty(name)) {
                    name = cacheGroupInfo.getmName();
                }
                receiverItems.add(new ReceiverItem(ContactType.group, item.getId(), name));
            }

        }
        return receiverItems;
    }


    /**
     * Looks only at the first group id and returns only what is cached; groupIds must already
     * exist, which initIds ensures.
     */
    public KKGroupInfo getGroupInfo() {
        if (!groupIds.isEmpty()) {
            return KKClient.getService(GroupService.class).getCacheGroupInfo(groupIds.get(0));
        }
        return null;
    }

    /**
     * Looks only at the first user id in the cache; userIds must already exist, which initIds
     * ensures.
     */
    public KKUserInfo getUserInfo() {
        if (!userIds.isEmpty()) {
            return KKClient.getService(UserService.class).getCachedUserInfo(userIds.get(0));
        }
        return null;
    }

    /**
     * Loads the users from the service, then patches incomplete entries from the memory cache
     * before emitting the list.
     */
    public Observable<List<KKUserInfo>> fetchUserInfos() {
        if (userIds == null || userIds.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }


        return KKClient.getService(UserService.class)
                .getUserInfoList(this.userIds)
                .map(new Function<List<KKUserInfo>, List<KKUserInfo>>() {
                    @Override
                    public List<KKUserInfo> apply(
                            List<KKUserInfo> kkUserInfos) throws Exception {
                        return fillUserInfo(kkUserInfos);

                    }

                    private List<KKUserInfo> fillUserInfo(List<KKUserInfo> kkUserInfos) {
                        UserService userService = KKClient.getService(UserService.class);

                        for (KKUserInfo userInfo : kkUserInfos
                                ) {

                            // Only entries that report isNull are patched; complete entries are
                            // passed on as the service returned them.
                            if (!userInfo.isNull()) continue;

                            KKUserInfo userInfoCache = userService
                                    .getMemoryCachedUserInfo(userInfo.getmUlUid());

                            if (userInfoCache != null) {
                                userInfo.update(userInfoCache);
                            }
                        }

                        return kkUserInfos;
                    }
                });

    }

    public boolean isHasExternal() {
        return hasExternal;
    }

    public final void initIds() {
        // The company id is read at the moment the list is set, not when a later fetch runs.
        sourceMark = CurrentUser.getCurrentCid();

        userIds = new ArrayList<>();
        deptIds = new ArrayList<>();
        deptIntIds = new ArrayList<>();
        groupIds = new ArrayList<>();

        // data types: 3 = user, 4 = department, 5 = group
        for (Identifiable dataItem : dataList) {
            if (dataItem.getDataType() == 3) {
                userIds.add(dataItem.getId());
            } else if (dataItem.getDataType() == 4) {
                deptIds.add(dataItem.getId());
                // The narrowing cast keeps the low 32 bits; deptIds and deptIntIds stay
                // index-aligned, so an id of 42 is stored as 42L and 42.
                deptIntIds.add((int) dataItem.getId());
            } else if (dataItem.getDataType() == 5) {
                groupIds.add(dataItem.getId());
            }

        }
    }

    /**
     * Replacing the list always rebuilds all four id lists, so they never describe an older list.
     */
    public void setDataList(ArrayList<Identifiable> dataList) {
        this.dataList = dataList;
        this.initIds();
    }

    public void setHasExternal(boolean hasExternal) {
        this.hasExternal = hasExternal;
    }
}
