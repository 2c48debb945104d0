// Stand-in for the photodraweeview library (me.relex:photodraweeview, not served by any registry):
// only the members the app calls. A tap on the photo, x and y as fractions (0..1) of its size.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
