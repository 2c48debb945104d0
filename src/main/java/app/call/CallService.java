package app.call;

/**
 * The call list service that the incoming-call dialogs ask to refresh once a call has been
 * answered, refused or missed.
 */
public interface CallService {
    void refresh();
}
