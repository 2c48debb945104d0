/*
 * Builder whose createView supplies a new LinearLayout; makeVertical switches the built view to
 * vertical orientation and returns the builder for chaining.
 */
package app.conference.bar;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutBuilder extends LayoutBuilder<LinearLayout> {

    public LinearLayoutBuilder(Context context) {
        super(context);
    }

    @Override
    public LinearLayout createView(Context context) {
        return new LinearLayout(context);
    }

    public LinearLayoutBuilder makeVertical() {
        view.setOrientation(LinearLayout.VERTICAL);
        return this;
    }

}
