// Stand-in for the photodraweeview library (me.relex:photodraweeview, not served by any registry):
// only the members the app calls. A tap anywhere on the view, at view coordinates.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
