/*
 * Maps a cross-cloud connection record to the users the peer side shares. CrossCloudDataSource
 * applies this to the network result in its peer mode.
 */
package app.choose.list.presenter;

import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;

import io.reactivex.functions.Function;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PeerUsersMapper<T, R> implements Function<KKCrossCloudConnUser, List<? extends KKShareUserBaseInfo>> {
    public static final PeerUsersMapper INSTANCE = new PeerUsersMapper();

    @Override
    @Nullable
    public final List<KKShareUserBaseInfo> apply(@NotNull KKCrossCloudConnUser it) {
        // Returns the record's peer-shared list directly, so the list may be null.
        return it.getPeerSharedUsers();
    }
}
