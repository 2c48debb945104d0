package app.chat.session;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import io.reactivex.Observable;

/**
 * Sending is either fire-and-forget or a stream of result holders. funcionsObserver is the
 * incoming stream that TransMsgManager subscribes to.
 */
public interface TransMsgApi {
    void sendTransMsg(FunctionInfo functionInfo, boolean isShowText);
    Observable<FunctionInfoHolder> rxSendTransMsg(FunctionInfo functionInfo, boolean isShowText);
    Observable<FunctionInfoHolder> funcionsObserver();
}
