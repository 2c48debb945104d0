/*
 * Reports an outcome: onSuccess carries no data, and onError carries an integer code.
 */
package app.manager;

public interface ResultCallback {
    void onSuccess();

    void onError(int code);
}
