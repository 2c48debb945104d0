/*
 * Title and subtitle source for a session set by id and string.
 */
package im.contact.select.contract;

public interface SessionInfoSource {

    String getTitle();

    String getSubtitle();

    void setSession(long sessionId, String str);

    void stop();
}
