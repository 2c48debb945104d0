/*
 * Builder whose createView supplies a new, empty RelativeLayout for the given context.
 */
package app.conference.bar;

import android.content.Context;
import android.widget.RelativeLayout;

public class RelativeLayoutBuilder extends LayoutBuilder<RelativeLayout> {

    public RelativeLayoutBuilder(Context context) {
        super(context);
    }

    @Override
    public RelativeLayout createView(Context context) {
        return new RelativeLayout(context);
    }

}
