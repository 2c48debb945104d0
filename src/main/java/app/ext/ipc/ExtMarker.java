/*
 * Declares an empty marker interface with no methods.
 */
package app.ext.ipc;

public interface ExtMarker {
}
