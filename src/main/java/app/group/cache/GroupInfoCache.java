/*
 * Keeps group info per group id in memory, along with the time each was last requested, refreshes
 * entries through a GroupInfoProvider, and publishes stored updates on a relay. getGroupInfo reads
 * the map, and when an entry is missing or null-marked and its last fetch is over three seconds
 * old it calls loadGroup. loadGroup stamps the fetch time, subscribes to the provider's local
 * lookup and asks the provider to update the group. Loaded items pass through onGroupLoaded into
 * storeGroup, which saves a memento of the old entry, replaces it, and restores the memento when
 * the new error code is nonzero.
 */
package app.group.cache;

import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.zallavo.webSdk.group.model.GroupCareTaker;
import com.zallavo.webSdk.group.model.GroupMemento;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.logging2.PrintErrorConsumer;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于保存群组的缓存，可以被外部监听和读写
 */
public class GroupInfoCache {

    /**
     * Group id to the millisecond time of the last loadGroup; a missing entry or 0 counts as
     * stale.
     */
    public ConcurrentHashMap<Long, Long/*时间戳*/> fetchTimes = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Long/*群id*/, KKGroupInfo> groupInfos = new ConcurrentHashMap<>();
    /**
     * PublishRelay replays nothing, so subscribers only see groups stored after they subscribe.
     */
    public PublishRelay<KKGroupInfo> updates = PublishRelay.create();

    public GroupInfoProvider provider;

    public GroupInfoCache(GroupInfoProvider provider) {
        this.provider = provider;
    }

    /**
     * 清除所有群组信息
     */
    public void clearAll() {
        fetchTimes.clear();
        groupInfos.clear();
    }

    /**
     * 指定群组信息在下次请求时需要重新从网络请求
     *
     * @param gid 群id
     */
    public void invalidate(long gid) {
        // Clearing the timestamp only forces a reload for entries that are missing or null-marked;
        // a normal cached entry is still returned as is.
        fetchTimes.remove(gid);
    }

    /**
     * 获取群组信息
     *
     * @param gid 群id
     * @return KKGroupInfo
     */
    public KKGroupInfo getGroupInfo(long gid) {
        Long time = fetchTimes.get(gid);
        KKGroupInfo info = groupInfos.get(gid);
        // Stale means fetched more than 3000 ms ago; e.g. 2 s ago is fresh and 4 s ago reloads.
        boolean timeout = time == null || time == 0L || System.currentTimeMillis() - time > 3 * 1000;
        //1.缓存
        if (info == null) {
            //2.网络
            if (timeout) {
                loadGroup(gid);
                //fixme:这里并不能保证群信息一定返回
            }
            // The map is read again, so a value appears here only if the provider's observable
            // emitted during subscribe; otherwise null comes back and the group arrives later
            // through updates.
            return groupInfos.get(gid);
        }
        //拉取群信息的时间如果是过去的，再次拉取
        if (info.isNull() && timeout) {
            loadGroup(gid);
        }
        return info;
    }

    /**
     * 观察所有群组信息变化
     */
    public Flowable<KKGroupInfo> observeUpdates() {
        // BUFFER keeps every item for slow consumers, and delivery happens on the Android main
        // thread.
        return updates.toFlowable(BackpressureStrategy.BUFFER)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取缓存中的数据，而不发起网络请求
     *
     * @param gid 群id
     * @return KKGroupInfo
     */
    public KKGroupInfo getCached(long gid) {
        return groupInfos.get(gid);
    }

    /**
     * 移除群组信息
     *
     * @param gid 要移除的群id
     */
    public void removeGroup(long gid) {
        groupInfos.remove(gid);
    }

    /**
     * 将本地最新的群信息恢复
     * 当网络请求有异常时，才需要复原原有的数据
     *
     * @param gid 群组id
     * @see GroupCareTaker
     */
    public final void restoreMemento(long gid, @NonNull GroupCareTaker taker) {
        KKGroupInfo groupInfo = groupInfos.get(gid);
        GroupMemento memento = taker.getMemento();
        if (groupInfo != null && memento != null) {
            groupInfo.restoreFromMemento(memento);
        }
    }

    /**
     * 保存群组信息的本地镜像
     *
     * @param gid   群组id
     * @param taker GroupCareTaker
     * @see GroupCareTaker
     */
    public final void saveMemento(long gid, @NonNull GroupCareTaker taker) {
        KKGroupInfo groupInfo = groupInfos.get(gid);
        if (groupInfo != null) {
            taker.setMemento(groupInfo.saveToMemento());
        }
    }

    /**
     * 批量存储群组信息
     *
     * @param groupInfoList List of KKGroupInfo
     */
    public void putAll(List<KKGroupInfo> groupInfoList) {
        if (groupInfoList == null) {
            return;
        }
        for (KKGroupInfo groupInfo : groupInfoList) {
            // Goes through storeGroup, so the error-code rules apply, but nothing is published on
            // updates.
            storeGroup(groupInfo.getmGroupId(), groupInfo);
        }
    }

    @SuppressLint("CheckResult")
    public void loadGroup(final long groupId) {
        // Stamping before the lookup keeps getGroupInfo calls within the next 3 s from starting a
        // second load.
        markFetched(groupId);
        //1.先查询本地缓存
        provider.getLocalGroupInfo(groupId)
                .subscribe(new Consumer<KKGroupInfo>() {
                    @Override
                    public void accept(KKGroupInfo kkGroupInfo) throws Exception {
                        onGroupLoaded(groupId, kkGroupInfo);
                    }
                }, new PrintErrorConsumer("GroupCacheManager"));

        // Called right after subscribing, without waiting for the local lookup to finish.
        provider.updateGroup(groupId);
    }

    /**
     * The lock serializes loads through here, but putAll calls storeGroup without it.
     */
    public synchronized void onGroupLoaded(long groupId, KKGroupInfo kkGroupInfo) {
        // 直接存储，等到使用的地方
        KKGroupInfo stored = storeGroup(groupId, kkGroupInfo);
        if (stored != null) {
            updates.accept(stored);
        }
    }

    public void markFetched(long groupId) {
        fetchTimes.put(groupId, System.currentTimeMillis());
    }

    /**
     * ## 通过网络返回的数据保存
     * 1.错误码为-100000时，沿用缓存中已有群信息的错误码
     * 2.将当前缓存的群组信息的镜像保存到{@link GroupCareTaker}
     * 3.放入缓存
     * 4.最新错误码不为0时，恢复镜像
     *
     * @param gid       群id
     * @param groupInfo 网络返回的最新数据
     * @return 保存后的群信息
     */
    public final KKGroupInfo storeGroup(long gid, KKGroupInfo groupInfo) {
        if (groupInfo == null) {
            return null;
        }

        // An error code of -100000 makes the new object inherit the existing entry's code.
        if (groupInfo.getErrCode() == -100000) {
            KKGroupInfo group = groupInfos.get(gid);
            if (group != null) {
                groupInfo.setErrCode(group.getErrCode());
            }
        }

        // The memento comes from the old entry before the put; restoreMemento then applies it to
        // the new object, so a nonzero error code keeps the old fields on the new instance.
        GroupCareTaker taker = new GroupCareTaker();
        this.saveMemento(gid, taker);

        groupInfos.put(gid, groupInfo);

        if (groupInfo.getErrCode() != 0) {
            this.restoreMemento(gid, taker);
        }

        return groupInfos.get(gid);
    }

}
