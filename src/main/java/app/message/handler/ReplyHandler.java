/*
 * Fallback for messages of unknown type. It answers the sender with error 1001 and the message
 * content as error text, then shows that content as a toast over the top activity.
 */
package app.message.handler;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Objects;

import app.message.DefaultMessage;

import app.common.AuthLogger;

import app.activity.tracker.ActivityTracker;

import app.dialog2.DialogUtils;

import app.ui.utils.ActivityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ReplyHandler extends MessageHandler<DefaultMessage> {

    @Override
    public void run() {
        //目前仅仅回复自定义错误，已是错误回复的消息不再回复
        if (!Objects.equals(getMessage().getErrorCode(), 1001)) {
            // Reached only when errcode is not 1001; both ints are boxed and compared by value, so
            // a message already carrying 1001 gets no reply and error replies are not answered
            // again.
            getMessage().setErrorCode(1001);
            getMessage().setErrorMessage(getMessage().getContent());

            AuthLogger.infoWithTag("devlog", "isReply：getErrmsg=" + getMessage().getErrorMessage() + ";getErrcode=" + getMessage().getErrorCode());
            sendReply();
        }

        //被回复的人
        if(!TextUtils.isEmpty(getMessage().getContent())) {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            // The toast needs a live activity; without one, nothing is shown.
            if (!ActivityUtil.isAlive(activity)) {
                return;
            }

            Observable.just(getMessage().getContent()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> DialogUtils.showStatusToast(activity, s, false));
        }
    }

    public void sendReply(){
        sendRequest(getTarget(), getMessage().toJson2());
    }

    @Override
    public void send(String sessionId) {

    }
}
