/*
 * Finishes a StreamSubscriber's emitter from the client's result and keeps the stream info and
 * manager state in step. On success it resets the manager's retry count and connecting flag,
 * stores the subscription, then emits it and completes. On failure it marks the stream FAIL,
 * errors the emitter and may ask the manager to retry the conference.
 */
package app.conference2;

import com.raldetra.model.InitAttachOption;

import app.common.Logger;
import conference.error.ErrorCodeException;
import conference.status.ConferenceStatus;

import io.reactivex.ObservableEmitter;

import owt.base.ActionCallback;
import owt.base.OwtError;
import owt.conference.Subscription;

public class SubscribeCallback implements ActionCallback<Subscription> {
    public final StreamSubscriber subscriber;
    public final ObservableEmitter emitter;

    public SubscribeCallback( StreamSubscriber subscriber, ObservableEmitter emitter) {

        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(OwtError error) {
        Logger.infoWithTag("devlog", "ConferenceCoreLog--subscribeStream--onFailure" + error.errorCode);
        // The status is set before onError, so anything reacting to the error already sees FAIL.
        subscriber.streamInfo.setStreamStatus(ConferenceStatus.RequestState.FAIL);
        emitter.onError(new ErrorCodeException(error.errorCode, error.errorMessage));
        subscriber.streamInfo.notifySubscribeStatus();

        // A retry is skipped only when the stream is marked try-self and does not need a
        // reconnect. Every other failure calls retryConference(false).
        if(!subscriber.streamInfo.isTrySelf()){
            subscriber.manager.retryConference(false);
        } else {
            if (subscriber.streamInfo.isNeedRetryConnect()){
                subscriber.manager.retryConference(false);
            }
        }

    }

    @Override
    public void onSuccess(Subscription iLogicChannel) {
        subscriber.manager.retryCount = 0;

        subscriber.manager.connecting = false;

        Logger.infoWithTag("devlog",
                "ConferenceCoreLog--subscribeStream--onSuccess--=" + subscriber.streamInfo.streamType());
        subscriber.streamInfo.setStreamStatus(ConferenceStatus.RequestState.SUCCESSFUL);
        subscriber.streamInfo.setSubscription(iLogicChannel);

        // The stream info is passed back to the manager only when the share-screen option is on.
        if (InitAttachOption.getDefult().isShareScreen()){
            subscriber.manager.emitStreamInfo(subscriber.streamInfo);
        }

        subscriber.streamInfo.notifySubscribeStatus();

        emitter.onNext(iLogicChannel);
        emitter.onComplete();

    }

}
