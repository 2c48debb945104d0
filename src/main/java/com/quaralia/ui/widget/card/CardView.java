package com.quaralia.ui.widget.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import frame.library.ui.widget.card.CardContainer;

/**
 * A card of the workbench: a rounded body (getRlCardBody) holding a header (icons and buttons at
 * both ends), the content (contentLayout, filled by subclasses) and a footer (title, more, arrow,
 * and a custom area).
 */
public class CardView extends FrameLayout implements CardContainer {
    /** Header height in dp. */
    public static final int HEADER_HEIGHT_DP = 44;

    public static int getHeaderHeight() {
        return HEADER_HEIGHT_DP;
    }

    public int cardStyle = 1;
    public RelativeLayout rlCardBody;
    public HeaderViewHolder headerViewHolder;
    public FrameLayout contentLayout;
    public FooterViewHolder footerViewHolder;
    public final GradientDrawable cardBackground = new GradientDrawable();
    public int borderColor = Color.parseColor("#E6E8EB");

    public CardView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CardView(Context context, int cardStyle) {
        super(context);
        this.cardStyle = cardStyle;
        init(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        initViews(context);
    }

    public void initViews(Context context) {
        rlCardBody = new RelativeLayout(context);
        cardBackground.setColor(Color.WHITE);
        cardBackground.setCornerRadius(dp(8));
        cardBackground.setStroke(1, borderColor);
        rlCardBody.setBackground(cardBackground);

        headerViewHolder = new HeaderViewHolder(context);
        headerViewHolder.layout.setId(View.generateViewId());
        rlCardBody.addView(headerViewHolder.layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dp(HEADER_HEIGHT_DP)));

        contentLayout = new FrameLayout(context);
        contentLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW, headerViewHolder.layout.getId());
        rlCardBody.addView(contentLayout, contentParams);

        footerViewHolder = new FooterViewHolder(context);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerParams.addRule(RelativeLayout.BELOW, contentLayout.getId());
        rlCardBody.addView(footerViewHolder.layout, footerParams);

        addView(rlCardBody, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public int getCardStyle() {
        return cardStyle;
    }

    public RelativeLayout getRlCardBody() {
        return rlCardBody;
    }

    public ViewGroup getContentContainer() {
        return contentLayout;
    }

    public HeaderViewHolder getHeaderViewHolder() {
        return headerViewHolder;
    }

    public FooterViewHolder getFooterViewHolder() {
        return footerViewHolder;
    }

    public void setHeadLeft1Icon(String url) {
        loadIcon(headerViewHolder.leftIcon, url);
    }

    public void setHeadBtnLeft2Text(String text) {
        setButtonText(headerViewHolder.btnLeft2, text);
    }

    public void setHeadRight1Icon(String url) {
        loadIcon(headerViewHolder.rightIcon, url);
    }

    public void setHeadBtnRight2Text(String text) {
        setButtonText(headerViewHolder.btnRight2, text);
    }

    public void setOnClickRightBtnListener(OnClickListener listener) {
        headerViewHolder.btnRight2.setOnClickListener(listener);
    }

    public void setOnClickRightIvListener(OnClickListener listener) {
        headerViewHolder.rightIcon.setOnClickListener(listener);
    }

    /**
     * Height of the content area in px.
     */
    public void setCardContentHeight(int height) {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = height;
        contentLayout.setLayoutParams(params);
    }

    public void setCardMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        MarginLayoutParams marginParams = params instanceof MarginLayoutParams
                ? (MarginLayoutParams) params
                : new MarginLayoutParams(params == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : params);
        marginParams.setMargins(left, top, right, bottom);
        setLayoutParams(marginParams);
    }

    public void setCardMargin(int left, int top, int right, int bottom) {
        setCardMargins(left, top, right, bottom);
    }

    /**
     * Corner radius in dp.
     */
    public void setCardRadius(float radius) {
        cardBackground.setCornerRadius(dp(radius));
        rlCardBody.setBackground(cardBackground);
    }

    public void setCardBackgroundColor(int color) {
        cardBackground.setColor(color);
        rlCardBody.setBackground(cardBackground);
    }

    /**
     * 0 (transparent) leaves the card without a border line.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        cardBackground.setStroke(color == 0 ? 0 : 1, color);
        rlCardBody.setBackground(cardBackground);
    }

    public int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static void setButtonText(TextView button, String text) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static void loadIcon(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            Glide.with(view).load(url).into(view);
        }
    }

    /**
     * The header row: left icon and button, right icon and button.
     */
    public class HeaderViewHolder {
        public final LinearLayout layout;
        public final ImageView leftIcon;
        public final QMUIRoundButton btnLeft2;
        public final ImageView rightIcon;
        public final QMUIRoundButton btnRight2;

        HeaderViewHolder(Context context) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(dp(12), 0, dp(12), 0);
            leftIcon = new ImageView(context);
            btnLeft2 = new QMUIRoundButton(context);
            rightIcon = new ImageView(context);
            btnRight2 = new QMUIRoundButton(context);
            leftIcon.setVisibility(View.GONE);
            btnLeft2.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            btnRight2.setVisibility(View.GONE);
            layout.addView(leftIcon, new LinearLayout.LayoutParams(dp(20), dp(20)));
            layout.addView(btnLeft2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            layout.addView(btnRight2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(rightIcon, new LinearLayout.LayoutParams(dp(20), dp(20)));
        }

        public void setVisibility(int visibility) {
            layout.setVisibility(visibility);
        }
    }

    /**
     * The footer row: icon, title, more and arrow, and a custom area that callers fill; all start
     * hidden.
     */
    public class FooterViewHolder {
        public final LinearLayout layout;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView moreView;
        public final ImageView arrowView;
        public final FrameLayout customLayout;

        FooterViewHolder(Context context) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(context);
            titleView = new TextView(context);
            moreView = new TextView(context);
            arrowView = new ImageView(context);
            row.addView(iconView, new LinearLayout.LayoutParams(dp(16), dp(16)));
            row.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
            row.addView(moreView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.addView(arrowView, new LinearLayout.LayoutParams(dp(16), dp(16)));
            row.setVisibility(View.GONE);
            layout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            customLayout = new FrameLayout(context);
            customLayout.setVisibility(View.GONE);
            layout.addView(customLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        public void setCustomLayoutVisibility(int visibility) {
            customLayout.setVisibility(visibility);
        }
    }
}
