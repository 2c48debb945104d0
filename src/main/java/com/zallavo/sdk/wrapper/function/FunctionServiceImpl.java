/*
 * Sends FunctionInfo messages from the client side to a remote FunctionService2 over a binder and
 * pairs each send with its reply. Replies arrive as FunctionInfoHolder events on the MPBus topic
 * "trans_msg_event", and bindMPEvent pipes them into a shared relay. rxSendTransMsg then matches a
 * reply to its request by transId. bindMPEvent has to run before any reply is expected, because
 * the relay only passes on items emitted while someone is subscribed.
 */
package com.zallavo.sdk.wrapper.function;

import android.os.IBinder;
import android.os.RemoteException;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import com.jakewharton.rxrelay2.PublishRelay;
import app.function.service.FunctionService2;
import app.chat.session.TransMsgApi;
import app.chat.session.TransMsgManager;
import app.logging2.PrintErrorConsumer;
import app.core2.KKGlobal;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class FunctionServiceImpl extends BaseService implements FunctionService, TransMsgApi {

    /**
     * A hot stream of every holder received on the bus; holders that arrive while nothing is
     * subscribed are not kept.
     */
    public PublishRelay<FunctionInfoHolder> funcionsRelay = PublishRelay.create();

    @Override
    public void bindMPEvent() {
        MPBus.get().toObservable("trans_msg_event", FunctionInfoHolder.class)
                .filter(new Predicate<FunctionInfoHolder>() {
                    @Override
                    public boolean test(final FunctionInfoHolder msg) throws Exception {
                        return true;
                    }
                })
                .subscribe(funcionsRelay, new PrintErrorConsumer("FunctionServiceImpl"));

        TransMsgManager.getInstance().bindApi(this);

    }

    @Override
    public Observable<FunctionInfoHolder> funcionsObserver() {
        return funcionsRelay;
    }

    @Override
    public Observable<Boolean> rxFuncSendTransMsg(final FunctionInfo functionInfo, final boolean broadAssist) {
        return rxSendTransMsg(functionInfo, broadAssist).map(new Function<FunctionInfoHolder, Boolean>() {
            @Override
            public Boolean apply(FunctionInfoHolder functionInfoHolder) throws Exception {
                // The result counts as success when the first FunctionInfo in the matched reply
                // has errCode 0.
                return functionInfoHolder.getFunctionInfo().isSuccess();
            }
        });
    }

    @Override
    public Observable<FunctionInfoHolder> rxSendTransMsg(final FunctionInfo functionInfo, final boolean broadAssist) {
        Observable<Boolean> observable = service().map(new Function<FunctionService2, Boolean>() {
            @Override
            public Boolean apply(FunctionService2 remoteService) throws Exception {
                try {
                    remoteService.sendFunctionMsg(functionInfo, broadAssist);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw e;
                }
                return true;
            }
        });
        // The id is stamped before subscription, and the send inside the map above runs only once
        // the stream is subscribed. The outgoing message and the reply filter therefore see the
        // same id. A nonzero id set by the caller is kept.
        if (functionInfo.getTransId() == 0L) {
            functionInfo.setTransId(System.currentTimeMillis());
        }
        final long tranId = functionInfo.getTransId();
        // Emits only after the send has returned and a reply with the same transId has arrived.
        // Each later matching reply emits again, paired with the latest send result. A
        // RemoteException from the send ends the stream with that error.
        return Observable.combineLatest(
                observable,
                funcionsRelay
                        .filter(new Predicate<FunctionInfoHolder>() {
                            @Override
                            public boolean test(FunctionInfoHolder functionInfoHolder) {
                                return functionInfoHolder.getFunctionInfo().getTransId() == tranId;
                            }
                        }),
                new BiFunction<Boolean, FunctionInfoHolder, FunctionInfoHolder>() {
                    @Override
                    public FunctionInfoHolder apply(Boolean aBoolean, FunctionInfoHolder functionInfoHolder) throws Exception {
                        return functionInfoHolder;
                    }
                });
    }

    @Override
    public void sendTransMsg(final FunctionInfo functionInfo, final boolean broadAssist) {
        // Fire-and-forget: no reply is awaited, and a RemoteException is printed and dropped.
        service().subscribe(new Consumer<FunctionService2>() {
            @Override
            public void accept(FunctionService2 remoteService) {
                try {
                    remoteService.sendFunctionMsg(functionInfo, broadAssist);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resolves the binder to an FunctionService2 proxy again on every call.
     */
    public Observable<FunctionService2> service() {
        // Maps each IBinder that the SDK helper emits for FunctionService2 into a proxy through
        // asInterface.
        return KKGlobal.requireInstance().getSdkHelper().getBinderObservable(FunctionService2.class).map(new Function<IBinder, FunctionService2>() {
            @Override
            public FunctionService2 apply(IBinder iBinder) throws Exception {
                return FunctionService2.FunctionServiceStub.asInterface(iBinder);
            }
        });
    }
}
