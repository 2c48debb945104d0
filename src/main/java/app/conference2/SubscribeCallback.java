package app.conference2;

import com.raldetra.model.InitAttachOption;

import app.common.Logger;
import conference.error.ErrorCodeException;
import conference.status.ConferenceStatus;

import h.a.q_2;

import t.a.k_2;
import t.a.x_2;
import t.b.k1;

/**
 * Turns the client's subscribe result into stream status, emitter events and retry decisions.
 */
public class SubscribeCallback implements k_2<k1> {
    public final StreamSubscriber subscriber;
    public final q_2 emitter;

    public SubscribeCallback( StreamSubscriber subscriber, q_2 emitter) {

        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void a(x_2 error) {
        Logger.infoWithTag("devlog", "ConferenceCoreLog--subscribeStream--onFailure" + error.a);
        // Status is set to FAIL before the error is emitted and listeners are notified, so both
        // see the final state.
        subscriber.streamInfo.setStreamStatus(ConferenceStatus.RequestState.FAIL);
        emitter.onError(new ErrorCodeException(error.a, error.b));
        subscriber.streamInfo.notifySubscribeStatus();

        // Streams not marked try-self always retry. Try-self streams retry only when they need a
        // reconnect.
        if(!subscriber.streamInfo.isTrySelf()){
            ConferenceManager.doRetry(subscriber.manager, false);
        } else {
            if (subscriber.streamInfo.isNeedRetryConnect()){
                ConferenceManager.doRetry(subscriber.manager, false);
            }
        }

    }

    @Override
    public void onSuccess(k1 iLogicChannel) {
        // The retry count and connecting flag are reset before anything else on success.
        ConferenceManager.setRetryCount(subscriber.manager, 0);

        ConferenceManager.setConnecting(subscriber.manager, false);

        Logger.infoWithTag("devlog",
                "ConferenceCoreLog--subscribeStream--onSuccess--=" + subscriber.streamInfo.streamType());
        // Status and subscription are stored before notifying and emitting. The screen-share watch
        // shows a screen only once this status is SUCCESSFUL.
        subscriber.streamInfo.setStreamStatus(ConferenceStatus.RequestState.SUCCESSFUL);
        subscriber.streamInfo.setSubscription(iLogicChannel);

        if (InitAttachOption.getDefult().isShareScreen()){
            ConferenceManager.handleShareScreenStream(subscriber.manager, subscriber.streamInfo);
        }

        subscriber.streamInfo.notifySubscribeStatus();

        emitter.onNext(iLogicChannel);
        emitter.onComplete();

    }

}
