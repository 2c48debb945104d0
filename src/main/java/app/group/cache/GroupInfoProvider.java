package app.group.cache;

import com.zallavo.webSdk.group.model.KKGroupInfo;

import h.a.o_2;

/**
 * GroupInfoCache.loadGroup subscribes to getLocalGroupInfo, then calls updateGroup.
 */
public interface GroupInfoProvider {

    o_2<KKGroupInfo> getLocalGroupInfo(long gid);

    void updateGroup(long gid);

}
