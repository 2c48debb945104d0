/*
 * Implements FunctionService2 on the binder side: it hands each incoming sendFunctionMsg to
 * TransMsgManager and posts the resulting holders back on the "trans_msg_event" MPBus topic that
 * FunctionServiceImpl listens on.
 */
package com.zallavo.sdk.wrapper.function;

import android.annotation.SuppressLint;
import android.os.RemoteException;

import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.TransMsgListener;

import app.function.service.FunctionService2;
import app.chat.session.TransMsgManager;

import io.reactivex.functions.Consumer;

/**
 * used for IPC
 */
public class RemoteFunctionService extends FunctionService2.FunctionServiceStub implements TransMsgListener {

    @SuppressLint("CheckResult")
    public RemoteFunctionService() {
        TransMsgManager.getInstance().addListener(this);
        TransMsgManager.getInstance().observeFunctions()
                .subscribe(new Consumer<FunctionInfoHolder>() {
                    @Override
                    public void accept(FunctionInfoHolder functionInfoHolder) throws Exception {
                        // Holders still typed as a new function are skipped, so only other types,
                        // such as callbacks, are posted.
                        if (!functionInfoHolder.isNewFuntion()) {
                            MPBus.get().post("trans_msg_event", functionInfoHolder);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onTransMsg(FunctionInfoHolder infoHolder) {

        // Unlike the constructor's stream, every holder from this listener callback is posted,
        // whatever its type.
        MPBus.get().post("trans_msg_event", infoHolder);
    }

    @Override
    public void sendFunctionMsg(FunctionInfo functionInfo, boolean broadAssist) throws RemoteException {
        TransMsgManager.getInstance().sendTransMsg(functionInfo, broadAssist);
    }
}
