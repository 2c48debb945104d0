/*
 * Builder around an existing ViewGroup passed to the base constructor, so its createView returns
 * null instead of making a new group. Its create methods start frame, linear or relative layout
 * builders on the inherited context.
 */
package app.conference.bar;

import android.content.Context;
import android.view.ViewGroup;

public class ViewGroupBuilder extends LayoutBuilder<ViewGroup> {

    public ViewGroupBuilder(ViewGroup viewGroup) {
        super(viewGroup);
    }

    @Override
    public ViewGroup createView(Context context) {
        return null;
    }

    public RelativeLayoutBuilder createRelativeLayout() {
        return new RelativeLayoutBuilder(context);
    }

    public LinearLayoutBuilder createLinearLayout() {
        return new LinearLayoutBuilder(context);
    }

    public FrameLayoutBuilder createFrameLayout() {
        return new FrameLayoutBuilder(context);
    }

}
