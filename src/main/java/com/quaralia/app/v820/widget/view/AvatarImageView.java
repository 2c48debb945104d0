package com.quaralia.app.v820.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A conversation's avatar: round when oval, with a thin grey border when the border is visible.
 */
public class AvatarImageView extends RoundedImageView {

    public AvatarImageView(Context context) {
        super(context);
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderVisible(boolean visible) {
        setBorderWidth(visible ? getResources().getDisplayMetrics().density / 2 : 0f);
        setBorderColor(0xFFE0E0E0);
    }
}
