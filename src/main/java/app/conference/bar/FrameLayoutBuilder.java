/*
 * Builder whose createView supplies a new, empty FrameLayout for the given context.
 */
package app.conference.bar;

import android.content.Context;
import android.widget.FrameLayout;

public class FrameLayoutBuilder extends LayoutBuilder<FrameLayout> {

    public FrameLayoutBuilder(Context context) {
        super(context);
    }

    @Override
    public FrameLayout createView(Context context) {
        return new FrameLayout(context);
    }

}
