package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

/**
 * A web card that folds: its page shows at the default height, and the footer's arrow opens it
 * to the maximum height and back.
 */
public class ExpandableWebCardView extends WebCardView {

    public final int defaultHeight;
    public final int maxHeight;
    public boolean expanded;

    public ExpandableWebCardView(Context context, int defaultHeight, int maxHeight) {
        super(context);
        this.defaultHeight = defaultHeight;
        this.maxHeight = maxHeight;
        View row = (View) footerViewHolder.arrowView.getParent();
        row.setVisibility(View.VISIBLE);
        footerViewHolder.arrowView.setImageResource(android.R.drawable.arrow_down_float);
        row.setOnClickListener(v -> {
            expanded = !expanded;
            footerViewHolder.arrowView.setImageResource(expanded ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
            setCardContentHeight(expanded ? maxHeight : defaultHeight);
        });
    }
}
