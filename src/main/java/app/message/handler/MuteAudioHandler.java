/*
 * Applies a remote mute or unmute command to the local microphone and tells registered listeners
 * on the main thread. It then replies to the sender with the same message and errcode 0.
 */
package app.message.handler;

import app.conference2.ConferenceManager;

import app.message.MessageListener;
import app.message.MuteAudioMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.List;

public class MuteAudioHandler extends MessageHandler<MuteAudioMessage> {

    @Override
    public void run() {
        /**
         * 如果收到自己发出去的消息则自动忽略
         */
        if(getTarget().equals(ConferenceManager.getInstance().getSessionId())){
            return;
        }

        //错误的消息
        if (getMessage().getErrorCode() > 0 ){
            getCallback();
            return;
        }

        // Any errcode of 0 or more stops handling here, including this handler's own replies with
        // errcode 0, so a reply is never answered again.
        if (getMessage().hasErrorCode()){
            getCallback();
            return;
        }

        if(getMessage().getMuteState() == 1){
            ConferenceManager.getInstance().setMic(false);
        }else{
            ConferenceManager.getInstance().setMic(true);
        }

        if(getListeners() != null){
            final MuteAudioMessage message = getMessage();
            // The message is captured before switching threads because the shared handler's
            // message may be replaced by a later dispatch.
            Observable.just(getListeners()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<SoftReference<MessageListener>>>() {
                @Override
                public void accept(List<SoftReference<MessageListener>> softReferences) throws Exception {
                    for (SoftReference<MessageListener> sr: softReferences){
                        if(sr.get() != null){
                            sr.get().onMessage(message);
                        }
                    }
                }

            });
        }

        //接收到命令后立即回复
        resetAndSend();
    }

    public void resetAndSend(){
        //清空错误
        getMessage().setErrorCode(0);
        getMessage().setErrorMessage("");

        // setErrorCode above also unhides errcode, so this JSON carries errcode 0.
        sendRequest(getTarget(), getMessage().toJson2());
    }

    @Override
    public void send(String sessionId) {
        sendRequest(sessionId, getMessage().toJson2());
    }
}
