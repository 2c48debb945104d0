/*
 * Stand-in for the ExplosionField view effect (tyrantgit:explosionfield, not served): a layer over
 * the window whose explode(view) shrinks and fades the view out and then hides it; the real one
 * draws the view's pixels as flying particles on this layer.
 */
package tyrantgit.explosionfield;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class ExplosionField extends View {

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField explosionField = new ExplosionField(activity);
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    public void explode(final View view) {
        view.animate().setDuration(150).scaleX(0f).scaleY(0f).alpha(0f)
                .withEndAction(() -> view.setVisibility(View.INVISIBLE)).start();
    }
}
