/*
 * Listener told a user id when that user changes, or to refresh.
 */
package im.contact.select.contract;

public interface UserChangeListener {

    void onUserChanged(long uid);

    void onRefresh();
}
