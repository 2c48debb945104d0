/*
 * Extends the text-with-operation row holder with one more view, the referenced text, which is
 * looked up once at construction and is null if absent.
 */
package app.chat.message;

import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class ReferenceTextHolder extends TextWithOpHolder {
    public TextView referenceText;

    public ReferenceTextHolder(View view) {
        super(view);
        referenceText = view.findViewById(R.id.tv_reference_text);
    }
}
