/*
 * Single no-argument callback signalling that a refresh is wanted.
 */
package app.circle.bridge.listener;

public interface RefreshListener {
    void onRefresh();
}
