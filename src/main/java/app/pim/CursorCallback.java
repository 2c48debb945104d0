/*
 * Receives the token and cursor of a finished asynchronous query.
 */
package app.pim;

import android.database.Cursor;

public interface CursorCallback {
    void onResult(int token, Cursor cursor);
}
