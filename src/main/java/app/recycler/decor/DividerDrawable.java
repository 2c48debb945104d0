/*
 * RecyclerView divider that hands the divider_bg drawable and the caller's orientation to
 * DividerDecoration.
 */
package app.recycler.decor;

import android.content.Context;

import com.quaralia.ccim.R;

import app.recycler.DividerDecoration;

public class DividerDrawable extends DividerDecoration {

    public DividerDrawable(Context context, int orientation) {
        super(context, orientation, R.drawable.divider_bg);
    }

}
