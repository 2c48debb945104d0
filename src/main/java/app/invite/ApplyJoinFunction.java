/*
 * Turns the result of a join-group request into a stream of group info. A failing result code
 * becomes an error that carries a GroupErrorMsgProvider for message lookup. Otherwise a group
 * refresh is requested through RefreshGroupFunction, which reads this object's public service and
 * target fields, and the group change stream supplies the values emitted.
 */
package app.invite;

import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.net.error.ErrorHelper;
import app.qrcode.result.QrPayload;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

public class ApplyJoinFunction implements Function<KKResult, ObservableSource<KKGroupInfo>> {

    public final GroupService service;

    public final QrPayload.GroupTarget target;

    public ApplyJoinFunction(InviteLinkPresenter inviteLinkPresenter, final GroupService service, final QrPayload.GroupTarget target) {
        this.service = service;
        this.target = target;
    }

    @Override
    public ObservableSource<KKGroupInfo> apply(KKResult result) throws Exception {
        // Codes 0 and 10005012 both take the refresh path; any other code, for example 7, ends the
        // stream with a ResponseThrowable.
        if (result.getErrCode() != 0
                && result.getErrCode() != 10005012) {
            ErrorHelper.ResponseThrowable throwable = new ErrorHelper.ResponseThrowable(result.getErrMsg(), result.getErrCode());
            throwable.withProvider(new GroupErrorMsgProvider());
            return Observable.<KKGroupInfo>error(throwable);
        }

        // request a refresh, then emit the group info from the change stream
        return Observable.combineLatest(
                Observable.just(true)
                        .map(new RefreshGroupFunction(this)),
                service.getGroupChangeObservable().toObservable(),
                new BiFunction<Boolean, KKGroupInfo, KKGroupInfo>() {
                    @Override
                    public KKGroupInfo apply(Boolean isRefreshSent, KKGroupInfo kkGroupInfo) throws Exception {
                        // combineLatest emits only after both sources have emitted, so nothing
                        // arrives before the refresh call has been made; each later group change
                        // is emitted again, which InviteLinkPresenter cuts off with take(1).
                        return kkGroupInfo;
                    }
                }
        );
    }
}
