/*
 * A map step that asks the group service to refresh the target group as a side effect and passes
 * its Boolean through unchanged.
 */
package app.invite;

import io.reactivex.functions.Function;

public class RefreshGroupFunction implements Function<Boolean, Boolean> {
    public final ApplyJoinFunction applyJoin;

    public RefreshGroupFunction(ApplyJoinFunction applyJoinFunction) {
        applyJoin = applyJoinFunction;
    }

    @Override
    public Boolean apply(Boolean bool) throws Exception {
        applyJoin.service.refreshGroupInfo(applyJoin.target.getGroupId());
        return bool;
    }
}
