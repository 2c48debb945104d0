/*
 * Builds a segmented tab bar: build() lays a row of indicator slots under a row of transparent
 * title buttons, both centred in this RelativeLayout, and only the first slot gets the filled
 * background that later slides. A button click runs onClick, which calls selectTab to translate
 * that one indicator view by whole tab widths, recolours the titles and notifies the
 * OnTabSelectedListener. Sizes go from dimension resources to dp in the constructor and back to
 * pixels in applyLayoutSizes, and colours come from the stored ThemeBean through resolveColor.
 * Clicks and selectTab read tabContainer, indicator and tabStep, which only build() sets.
 */
package com.quaralia.ui.widget.segbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;

import com.platform.common.util.device.DensityUtils;
import com.platform.view.theme.model.ThemeManager;

public class ActionBarSeg extends RelativeLayout implements View.OnClickListener {

    public Context context;
    public ThemeBean theme;
    public String[] titles;
    public OnTabSelectedListener listener;
    /**
     * 选中的下标
     */
    public int selectedIndex;
    /**
     * 单个Tab的宽高及换算后的尺寸
     */
    public int tabWidthRes = 90, tabHeightRes = 28, tabWidth, tabHeight, tabStep;
    /**
     * Title size in sp, applied to each button in build().
     */
    public float textSize = 17f;
    /**
     * 被选中的按钮
     */
    public View indicator;
    /**
     * 被选中的按钮的位置
     */
    public float indicatorX;
    /**
     * -1 picks the border by tab count in applyLayoutSizes, 1 always draws it, and any other value
     * never does.
     */
    public int mode = -1;
    /**
     * Holds the title buttons in title order, so a child's position is its tab index in onClick.
     */
    public LinearLayout tabContainer;

    /**
     * @param context  上下文
     * @param titles   导航标题
     * @param listener 回调
     */
    public ActionBarSeg(Context context, String[] titles, OnTabSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.titles = titles;
        this.selectedIndex = 0;
        theme = ThemeManager.getInstance().getCurrentTheme();
        float density = context.getResources().getDisplayMetrics().density;
        // getDimension returns pixels, so dividing by density and rounding gives dp back; e.g.
        // 270px at density 3.0 gives 90, which applyLayoutSizes passes to dip2px.
        tabWidthRes = Math.round(context.getResources().getDimension(R.dimen.frm_nb_tab_width) / density);
        tabHeightRes = Math.round(context.getResources().getDimension(R.dimen.frm_nb_tab_height) / density);
    }

    public ActionBarSeg(Context context) {
        super(context);
    }

    public ActionBarSeg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        // Children are the buttons in title order, so i is the tab index of the clicked view.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            if (view == child) {
                selectTab(i);
                Button tab = (Button) child;
                // The selected title takes the top-bar background colour so it reads against the
                // indicator, which build() fills with the button text colour; every other title
                // takes the button text colour.
                tab.setTextColor(resolveColor(theme.topbarBackground));
            } else {
                Button tab = (Button) child;
                tab.setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
        }
    }

    /**
     * 选中某个Tab
     *
     * @param index int
     */
    public void selectTab(int index) {
        // indicatorX is the indicator's offset from the first slot, because the animation moves
        // only its drawing and never its layout position.
        float fromXValue = indicatorX;
        // E.g. with tabStep 270px, going from index 0 at offset 0 to index 2 gives 540, and then
        // back to index 1 gives 540 - 270 = 270.
        float toXValue = fromXValue + (index - selectedIndex) * tabStep;
        animateIndicator(200, fromXValue, toXValue);
        // Stored right away, so the next call starts from this end point even if this animation is
        // still running.
        this.indicatorX = toXValue;
        // Text colours change only in onClick, so a direct call moves the indicator and notifies
        // without recolouring the titles.
        selectedIndex = index;
        listener.onTabSelected(selectedIndex);
    }

    /**
     * 创建顶部导航，使用addView画到View上
     *
     * @return ActionBarSeg
     */
    public ActionBarSeg build() {
        int tabCount = titles.length;

        // With no titles no views are added and null is returned instead of this.
        if (tabCount < 1) {
            return null;
        }

        // Must come first: it sets tabWidth and tabHeight, the fixed size of every slot and button
        // below.
        applyLayoutSizes();

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        //初始是第一个背景是选中的
        GradientDrawable backgroundDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_nav_tab_btn_bg);
        int selectedIndicatorColor = resolveColor(theme.topbarButtonTextColor);
        backgroundDrawable.setColor(selectedIndicatorColor);

        LinearLayout indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);

        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            View tabIndicator = new View(context);
            tabIndicator.setPadding(0, 0, 0, 0);

            // Only slot 0 carries the drawable and becomes the indicator; the transparent slots
            // keep this row as wide as the button row, e.g. three tabs of 270px make both rows
            // 810px.
            if (i != 0) {
                tabIndicator.setBackgroundColor(Color.TRANSPARENT);
            } else {
                tabIndicator.setBackgroundDrawable(backgroundDrawable);
                indicator = tabIndicator;
            }
            tabIndicator.setLayoutParams(params);
            indicatorContainer.addView(tabIndicator);
        }
        LayoutParams params_indicatorContainer = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both rows share these params and are centred in the parent,
        // so with equal widths each button sits over its slot.
        params_indicatorContainer.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added before tabContainer, so the indicator draws under the buttons, which take the
        // clicks.
        addView(indicatorContainer, params_indicatorContainer);

        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, tabHeight);
            Button tab = new Button(context);
            tab.setPadding(0, 0, 0, 0);
            tab.setBackgroundColor(Color.TRANSPARENT);
            tab.setOnClickListener(this);
            tab.setLayoutParams(params);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            if (i == 0) {
                tab.setTextColor(resolveColor(theme.topbarBackground));
            } else {
                tab.setTextColor(resolveColor(theme.topbarButtonTextColor));
            }
            tabContainer.addView(tab);
        }

        addView(tabContainer, params_indicatorContainer);
        return this;
    }

    /**
     * 解析颜色
     *
     * @param color object
     * @return int
     */
    public int resolveColor(Object color) {

        // Black is returned for null and for any type other than Integer or String.
        int result = Color.BLACK;

        if (color == null) {
            return result;
        }

        if (color instanceof Integer) {
            int value = (int) color;
            // Positive ints are colour resource ids, as initThemes stores them; zero and negative
            // ints are used as the colour itself, which covers opaque ARGB values such as
            // 0xFF000000, whose set sign bit makes them negative.
            if (value > 0) {
                result = ContextCompat.getColor(getContext(), (int) color);
            } else {
                result = value;
            }

        } else if (color instanceof String) {
            String value = (String) color;
            // A leading # means a literal such as #FF0000 for Color.parseColor; any other string
            // is a resource name that ResManager turns into an id.
            if (value.startsWith("#")) {
                result = Color.parseColor(value);
            } else {
                result = ContextCompat.getColor(getContext(), ResManager.getColorInt(value));
            }
        }

        return result;


    }

    /**
     * 用DensityUtils计算tab的宽度
     */
    public final void applyLayoutSizes() {
        // tabStep equals tabWidth because slots sit edge to edge with no margins, so one step
        // moves the indicator exactly one slot.
        tabWidth = DensityUtils.dip2px(context, tabWidthRes);
        tabHeight = DensityUtils.dip2px(context, tabHeightRes);
        tabStep = tabWidth;
        FrameLayout.LayoutParams _params;
        // This view gets FrameLayout params: wrap_content wide, one tab high and centred.
        _params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight);
        _params.gravity = Gravity.CENTER;
        setLayoutParams(_params);

        // mode为1，或默认模式下少于3个Tab时设置边框背景
        if (mode == 1 || (mode == -1 && titles.length < 3)) {
            GradientDrawable backgroundDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_nav_tab_bg);
            // The 1dp stroke uses the button text colour, the same as the indicator fill; e.g.
            // with mode -1, two titles get the border and three do not.
            backgroundDrawable.setStroke(DensityUtils.dip2px(context, 1.0f), resolveColor(theme.topbarButtonTextColor));
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * public 额外设置width
     *
     * @param width int
     * @return ActionBarSeg
     */
    public ActionBarSeg setTabWidthRes(int width) {
        // The value is in dp and is read only by applyLayoutSizes, so it takes effect only when
        // set before build(); it replaces the width taken from resources and returns this for
        // chaining.
        this.tabWidthRes = width;
        return this;
    }

    /**
     * 移动动画
     *
     * @param fromXValue start
     * @param toXValue   end
     */
    public final void animateIndicator(long duration, float fromXValue, float toXValue) {
        // The deltas are pixels from the view's laid-out position, and y stays 0, so the indicator
        // moves only sideways.
        TranslateAnimation anim = new TranslateAnimation(fromXValue,
                toXValue, 0, 0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(duration);
        // fillAfter keeps the indicator drawn at toXValue after the animation ends; without it the
        // drawing would jump back to the first slot.
        anim.setFillAfter(true);
        indicator.startAnimation(anim);
    }

    /**
     * Receives the new index from selectTab after each tab change, including a click on the tab
     * already selected.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
