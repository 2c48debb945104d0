/*
 * Interface for views that show a contact and get told when its data changes.
 */
package app.chat.model;

/**
 * 界面信息观察
 */
public interface DataObserver extends EventFilter {

    void showDefult(ContactType contactType);

    ContactType getType();

    long getTargetId();

    String getKey();

    void dataChange(Object data, ContactType contactType);
}
