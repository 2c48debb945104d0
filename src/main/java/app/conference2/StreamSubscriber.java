package app.conference2;

import com.raldetra.model.KKStreamInfo;

import app.common.Logger;
import conference.error.ErrorCodeException;

import h.a.q_2;
import h.a.r_2;

import t.b.h1;
import t.b.j1;
import t.b.k1;

/**
 * Emission source that subscribes one remote stream through the manager's client.
 * SubscribeCallback reports the outcome to the emitter.
 */
public class StreamSubscriber implements r_2<k1> {

    public final KKStreamInfo streamInfo;
    public final j1 option;
    public final ConferenceManager manager;


    public StreamSubscriber(ConferenceManager manager, KKStreamInfo streamInfo, j1 option) {
        this.manager = manager;
        this.streamInfo = streamInfo;
        this.option = option;
    }

    @Override
    public void subscribe(q_2<k1> emitter) throws Exception {


        h1 videobridgeStream = streamInfo.getRemoteStream();


        // A missing remote stream fails with code 1000 and the client is never called.
        if (videobridgeStream == null) {
            Logger.infoWithTag("devlog", "ConferenceCoreLog--subscribeStream--RemoteStream is null");
            emitter.onError(new ErrorCodeException(1000, " RemoteStream is null"));

        } else {
            // Exceptions thrown synchronously by the client call reach the emitter as errors
            // instead of escaping subscribe.
            try {
                manager.getClient().b0(videobridgeStream, option, new SubscribeCallback(this, emitter));
            } catch (Exception e) {
                emitter.onError(e);
            }

        }


    }
}
