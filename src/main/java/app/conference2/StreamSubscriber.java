/*
 * Wraps one remote-stream subscription as an RxJava source that emits the resulting Subscription.
 * Each time subscribe runs, it takes the RemoteStream from the stream info and asks the manager's
 * client to subscribe to it with the given options. A SubscribeCallback then finishes the emitter.
 */
package app.conference2;

import com.raldetra.model.KKStreamInfo;

import app.common.Logger;
import conference.error.ErrorCodeException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import owt.conference.RemoteStream;
import owt.conference.SubscribeOptions;
import owt.conference.Subscription;

public class StreamSubscriber implements ObservableOnSubscribe<Subscription> {

    public final KKStreamInfo streamInfo;
    public final SubscribeOptions option;
    public final ConferenceManager manager;


    public StreamSubscriber(ConferenceManager manager, KKStreamInfo streamInfo, SubscribeOptions option) {
        this.manager = manager;
        this.streamInfo = streamInfo;
        this.option = option;
    }

    @Override
    public void subscribe(ObservableEmitter<Subscription> emitter) throws Exception {


        RemoteStream videobridgeStream = streamInfo.getRemoteStream();


        // Without a remote stream the client is not called, and the emitter fails at once with
        // error code 1000.
        if (videobridgeStream == null) {
            Logger.infoWithTag("devlog", "ConferenceCoreLog--subscribeStream--RemoteStream is null");
            emitter.onError(new ErrorCodeException(1000, " RemoteStream is null"));

        } else {
            try {
                manager.getClient().subscribe(videobridgeStream, option, new SubscribeCallback(this, emitter));
            } catch (Exception e) {
                emitter.onError(e);
            }

        }


    }
}
