/*
 * Buffers events from an EventHub for one consumer: the hub pushes events in through offer, which
 * applies the optional filter, and the consumer pulls them out with poll.
 */
package app.core2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EventChannel {

    public EventHub hub;
    public LinkedBlockingQueue<Event2> queue;
    public boolean registered = false;
    public EventFilter filter;

    public EventChannel(EventHub eventHub, EventFilter eventFilter) {
        hub = eventHub;
        filter = eventFilter;
        // Bounded at 65536 events (1 << 16); offer evicts from the head once this is full.
        queue = new LinkedBlockingQueue<>(1 << 16);
    }

    // Detaches this channel from its hub; later calls do nothing.
    public void register() {
        if (!registered) {
            hub.removeChannel(this);
            registered = true;
        }
    }

    public Event2 poll(long timeout) {
        long now = System.currentTimeMillis();
        while (true) {
            // An interrupt clears the thread's interrupt status, so the poll is retried with the
            // full timeout again until the deadline counted from entry has passed; then null is
            // returned.
            try {
                return queue.poll(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (System.currentTimeMillis() >= now + timeout) {
                    break;
                }
            }
        }

        return null;
    }

    public synchronized void offer(Event2 event) {
        if (event == null) return;
        if (filter == null || filter.accept(event)) {
            // When the queue is full, the oldest events are dropped one at a time until this one
            // fits; synchronized keeps concurrent offers from interleaving that eviction.
            while (!queue.offer(event)) {
                queue.poll();
            }
        }
    }

}
