package app.robot.ui.item;

import android.content.Context;
import android.view.View;

/**
 * One answer bubble of the voice robot's conversation: the view it shows (added to the chat list by
 * the robot screen) and the screen's context, which its clicks open pages from.
 */
public abstract class BaseResponseItem {
    private View rootView;
    private Context context;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
