/*
 * Filter that decides whether a data change concerns a given observer.
 */
package app.chat.model;

public interface EventFilter {
    /**
     * True when the observer should receive this data for this contact type.
     */
    boolean accept(Object data, ContactType contactType);
}
