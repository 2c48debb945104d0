/*
 * Maps a cross-cloud connection record to the users it shares outward. CrossCloudDataSource
 * applies this to the network result in its my-shared mode.
 */
package app.choose.list.presenter;

import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;

import io.reactivex.functions.Function;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MyUsersMapper<T, R> implements Function<KKCrossCloudConnUser, List<? extends KKShareUserBaseInfo>> {
    public static final MyUsersMapper INSTANCE = new MyUsersMapper();

    @Override
    @Nullable
    public final List<KKShareUserBaseInfo> apply(@NotNull KKCrossCloudConnUser it) {
        // Returns the record's my-shared list directly, so the list may be null.
        return it.getMySharedUsers();
    }
}
