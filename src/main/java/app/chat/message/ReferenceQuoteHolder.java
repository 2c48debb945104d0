/*
 * Adds nothing to ReferenceTextHolder and only gives the same view lookups a separate holder type.
 */
package app.chat.message;

import android.view.View;

public class ReferenceQuoteHolder extends ReferenceTextHolder {
    public ReferenceQuoteHolder(View view) {
        super(view);
    }
}
