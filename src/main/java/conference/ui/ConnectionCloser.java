/*
 * Runs on the main thread, because PeriodicCloseTask subscribes it there. It reports the timeout
 * to ConferenceManager, then closes the owning task's listener.
 */
package conference.ui;

import app.conference2.ConferenceManager;

import io.reactivex.functions.Consumer;

public class ConnectionCloser implements Consumer<String> {
    public final PeriodicCloseTask owner;

    public ConnectionCloser(PeriodicCloseTask periodicCloseTask) {
        owner = periodicCloseTask;
    }

    @Override
    public void accept(String s) throws Exception {
        ConferenceManager.getInstance().acceptConferenceTimeOut();
        owner.listener.close();
    }
}
