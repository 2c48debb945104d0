/*
 * Decides whether a fatal notice message is blocked; UIManager consults it before showing the
 * message.
 */
package app.manager;

public interface NoticeFilter {
    public boolean isBlocked(String err);
}
