/*
 * Empty marker type for callbacks that a handler holds softly.
 */
package app.message;

public interface MessageCallback<T extends MessageBase> {
}
