/*
 * Fans each dispatched event out to every channel it created; channels leave through
 * removeChannel, and null events are ignored.
 */
package app.core2;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventHub {
    /**
     * A concurrent queue lets channels be added or removed while dispatch is iterating, without
     * ConcurrentModificationException.
     */
    public final Collection<EventChannel> channels = new ConcurrentLinkedQueue<>();

    public EventChannel createChannel(EventFilter filter) {
        EventChannel channel = new EventChannel(this, filter);
        channels.add(channel);
        return channel;
    }

    public void dispatch(Event2 event) {
        if (event == null) return;
        for (EventChannel channel : channels) {
            channel.offer(event);
        }
    }

    public void removeChannel(EventChannel channel) {
        channels.remove(channel);
    }
}
