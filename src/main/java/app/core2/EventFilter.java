/*
 * A predicate that EventChannel.offer applies; returning false keeps the event out of that
 * channel's queue.
 */
package app.core2;

public interface EventFilter {
    boolean accept(Event2 event);
}
