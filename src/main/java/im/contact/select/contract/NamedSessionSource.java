/*
 * Provides a title and subtitle for a session set by id and name.
 */
package im.contact.select.contract;

public interface NamedSessionSource {

    String getTitle();

    String getSubtitle();

    void setSession(long sessionId, String sessionName);

    void stop();
}
