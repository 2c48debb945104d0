package app.chat.session;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.FunctionService;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.TransMsgListener;

import app.common.AppGlobals;
import app.common.Logger;
import app.common.ProcessUtil2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 透传消息管理
 */

public class TransMsgManager implements FunctionService {

    public TransMsgApi transApi;
    /**
     * Created eagerly. getInstance always returns this one object.
     */
    public static TransMsgManager instance = new TransMsgManager();
    /**
     * The synchronized list guards single calls. Because addListener checks contains first, the
     * same listener is kept only once.
     */
    public List<TransMsgListener> listeners = Collections.synchronizedList(new ArrayList<TransMsgListener>());

    public static TransMsgManager getInstance() {
        return instance;
    }

    public void addListener(TransMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Observable<FunctionInfoHolder> observeFunctions() {
        return transApi.funcionsObserver();
    }

    /**
     * Must be called before observeFunctions or any send, since those use transApi directly. Each
     * call adds another subscription, so binding twice dispatches every new function twice.
     */
    public void bindApi(TransMsgApi transApi) {
        this.transApi = transApi;
        transApi.funcionsObserver().subscribe(new Consumer<FunctionInfoHolder>() {
            @Override
            public void accept(FunctionInfoHolder functionInfoHolder) throws Exception {
                Logger.debugWithTag("TransMsgManager", "收到透传 cmd =" + functionInfoHolder.getFunctionInfo() + " " + ProcessUtil2.getProcessName(AppGlobals.appContext));
                // Only holders flagged as new reach the listeners. Anything else is just logged.
                if (functionInfoHolder.isNewFuntion())
                    dispatchHolder(TransMsgManager.this, functionInfoHolder);
            }
        });
    }

    public static void dispatchHolder(TransMsgManager manager, FunctionInfoHolder holder) {
        manager.notifyListeners(holder);
    }

    public final void notifyListeners(final FunctionInfoHolder holder) {
        // An exception from one listener ends delivery of that holder to the listeners after it.
        try {
            for (TransMsgListener l : new ArrayList<TransMsgListener>(listeners)) {
                l.onTransMsg(holder);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public void sendTransMsg(FunctionInfo functionInfo, final boolean checkSession) {
        // A transId of 0 means unset. It is filled in with the current time in milliseconds, which
        // changes the caller's object.
        if (functionInfo.getTransId() == 0) {
            functionInfo.setTransId(System.currentTimeMillis());
        }
        transApi.sendTransMsg(functionInfo, checkSession);
    }

    @Override
    public Observable<Boolean> rxFuncSendTransMsg(FunctionInfo functionInfo, final boolean checkSession) {
        // Reduces each result holder to its success flag.
        return transApi.rxSendTransMsg(functionInfo, checkSession).map(new Function<FunctionInfoHolder, Boolean>() {
            @Override
            public Boolean apply(FunctionInfoHolder functionInfoHolder) throws Exception {
                return functionInfoHolder.getFunctionInfo().isSuccess();
            }
        });
    }
}
