/*
 * A ClickableSpan whose click does nothing, so text keeps the span's clickable link styling while
 * a tap has no effect.
 */
package app.span;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class EmptyClickSpan extends ClickableSpan {

    public EmptyClickSpan() {
        super();
    }

    @Override
    public void onClick(@NonNull View widget) {
        // nothing
    }
}
