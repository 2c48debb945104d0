/*
 * Builds a centered title block with a top line, an optional bottom line and a tappable location
 * row, for placement in a Toolbar through create. A listener passed to setOnClickListener is
 * stored instead of being installed on the whole view. Only taps on the location row are forwarded
 * to it, and the listener is read at tap time, so it can be set after construction.
 */
package com.zallavo.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;

public class TitleMiddleContent extends LinearLayout {

    public TextView tvTop, tvBottom, routerText;
    public LinearLayout routerLayout;
    public ImageView routerIcon;
    public OnClickListener clickListener;

    public TitleMiddleContent(Context context) {
        this(context, null);
    }

    public TitleMiddleContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleMiddleContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static TitleMiddleContent create(Context context){
        TitleMiddleContent titleView = new TitleMiddleContent(context);
        // Wraps width and fills height with center gravity, so the Toolbar centers the block.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);
        return titleView;
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_middle_content_view, this, true);
        tvTop = (TextView) findViewById(R.id.tv_top);
        tvBottom = findViewById(R.id.tv_bottom);
        routerLayout = findViewById(R.id.ll_router_location);
        routerIcon = findViewById(R.id.iv_router_location);
        routerText = findViewById(R.id.txt_router_location);
        // The lambda reads clickListener at tap time; when none is set, the tap is ignored.
        routerLayout.setOnClickListener(v -> {
            if (clickListener != null){
                clickListener.onClick(v);
            }
        });
    }

    public String getTopText() {
        return tvTop.getText().toString();
    }

    public void setTopText(CharSequence text){
        tvTop.setText(text);
    }

    /**
     * Null or empty text hides the bottom line with GONE, leaving the top line alone; any other
     * text shows the bottom line again.
     */
    public void setBottomText(CharSequence text){
        tvBottom.setText(text);
        if (TextUtils.isEmpty(text)){
            tvBottom.setVisibility(GONE);
        } else {
            tvBottom.setVisibility(VISIBLE);
        }
    }

    /**
     * Only non-empty text updates the row and shows it. Null or empty text leaves the previous
     * text and visibility as they were, so this method never hides the row.
     */
    public void setRouterLocation(String text){
        if (!TextUtils.isEmpty(text)) {
            routerText.setText(text);
            routerLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Overridden to store the listener rather than register it on this view, so taps on the rest
     * of the block do nothing and only the location row reaches it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }
}
