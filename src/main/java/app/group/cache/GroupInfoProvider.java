/*
 * Source the cache uses to read a group locally and to request its update.
 */
package app.group.cache;

import com.zallavo.webSdk.group.model.KKGroupInfo;

import io.reactivex.Observable;

public interface GroupInfoProvider {

    Observable<KKGroupInfo> getLocalGroupInfo(long gid);

    void updateGroup(long gid);

}
