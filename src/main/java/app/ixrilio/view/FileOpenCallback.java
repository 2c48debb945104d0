/*
 * Reports a file open attempt: its start, a result, or an error message.
 */
package app.ixrilio.view;

public interface FileOpenCallback {

    void onStart2();

    void onResult(boolean success);

    void onError(String msg);
}
