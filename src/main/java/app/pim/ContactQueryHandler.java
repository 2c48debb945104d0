/*
 * Runs contact queries asynchronously and hands each finished cursor, with its token, to a
 * CursorCallback.
 */
package app.pim;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

public class ContactQueryHandler extends AsyncQueryHandler {

    private CursorCallback listener;

    public ContactQueryHandler(ContentResolver cr,CursorCallback listener) {
        this(cr);
        this.listener=listener;
    }

    public ContactQueryHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Needs a listener, so handlers must be built with the two-argument constructor; the
        // cookie is not passed on.
        listener.onResult(token,cursor);
        super.onQueryComplete(token, cookie, cursor);

    }
}
