/*
 * A row with a title, an item text, an optional right-hand image and a top divider, inflated from
 * titled_item_view. Constructors inflate the children before reading attributes. The
 * single-argument constructor reads no attributes, so the image stays hidden and the title keeps
 * the layout's own text. Image visibility is tracked in rightImageShown through
 * setRightImageVisible. The layout intercepts every touch event, so taps are handled by this view
 * rather than by its children.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class TitledItemView extends RelativeLayout {
    public TextView titleView;
    public TextView itemTextView;
    public View topLineView;
    public RelativeLayout imageSlide;
    public ImageView rightImageView;
    public RelativeLayout contentView;
    public int rightImageResId;
    public boolean rightImageShown = false;

    public TitledItemView(Context context) {
        super(context);
        initViews();
    }

    public TitledItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAttributes(attrs);
    }

    public TitledItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TitledItemView, 0, 0);
        try {
            String title = a.getString(R.styleable.TitledItemView_titleName);
            String itemText = a.getString(R.styleable.TitledItemView_tiv_text);
            // -1 is the default for a missing attribute. setRightImageView treats any id of 0 or
            // below as no image and hides the image container.
            rightImageResId = a.getResourceId(R.styleable.TitledItemView_tiv_rightImage, -1);
            boolean topLine = a.getBoolean(R.styleable.TitledItemView_tiv_top_line, true);
            setRightImageView(rightImageResId);
            // A null title is shown as "", and an empty title hides the title view. setTitleText
            // makes it visible again when given a non-empty title.
            titleView.setText(title == null ? "" : title);
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(GONE);
            }
            topLineView.setVisibility(topLine ? VISIBLE : GONE);
            // A missing tiv_text arrives as null, and TextView shows null as empty text.
            itemTextView.setText(itemText);
        } finally {
            a.recycle();
        }
    }

    public final void initViews() {
        inflate(getContext(), R.layout.titled_item_view, this);
        titleView = (TextView) findViewById(R.id.tiv_title);
        itemTextView = (TextView) findViewById(R.id.tiv_item_text);
        topLineView = findViewById(R.id.tiv_top_line);
        imageSlide = (RelativeLayout) findViewById(R.id.tiv_image_slide);
        rightImageView = (ImageView) findViewById(R.id.tiv_iv_image);
        contentView = (RelativeLayout) findViewById(R.id.view_content);
        // rightImageShown is still false at this point, so the image container starts hidden until
        // an image id is given.
        setRightImageVisible(rightImageShown);
    }


    public void setRightImageVisible(boolean visible) {
        rightImageShown = visible;
        imageSlide.setVisibility(visible ? VISIBLE : GONE);
    }

    public TextView getRightTextView() {
        return itemTextView;
    }

    public void setItemText(String text) {
        itemTextView.setText(text);
    }

    /**
     * A positive id shows the container and sets the image, while 0 or a negative id hides it. For
     * example, the attribute default of -1 hides it.
     */
    public void setRightImageView(int resId) {
        if (resId <= 0) {
            setRightImageVisible(false);
        } else {
            setRightImageVisible(true);
            rightImageView.setImageResource(resId);
        }

    }

    public void setTextType(int inputType) {
        itemTextView.setInputType(inputType);
    }

    /**
     * This only ever makes the title visible. An empty or null title keeps whatever visibility the
     * title had before, so a hidden title stays hidden.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returning true for every event, including the first down, sends the whole gesture to this
     * layout's onTouchEvent. Child views never receive touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
