/*
 * Stand-in for SCardView (com.meetsl.scardview, not served), the card view with adjustable shadows that the
 * workbench tab's result card is declared as: here androidx's CardView, with its own shadow.
 */
package com.meetsl.scardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SCardView extends CardView {

    public SCardView(Context context) {
        super(context);
    }

    public SCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
