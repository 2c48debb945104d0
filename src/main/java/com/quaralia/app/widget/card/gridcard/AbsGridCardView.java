package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;

import com.quaralia.ui.widget.card.CardView;

/**
 * Base of the workbench's grid cards (the application grid, the one- and two-module cards): a
 * card whose content the subclass builds in initViews.
 */
public abstract class AbsGridCardView extends CardView {

    public AbsGridCardView(Context context) {
        super(context);
    }

    public AbsGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
