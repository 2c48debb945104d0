/*
 * Row of page-indicator dots. setDotCount grows or shrinks the container to the requested number
 * of small ImageViews, then highlights the current page through highlightDot. onOrientationChanged
 * shows the row only in normal layout mode, rebuilding it from the remembered dotCount with page 0
 * highlighted. A row with fewer than two dots is kept INVISIBLE, so it still takes up space.
 */
package app.conference.bar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.conference2.ConferenceViewController;
import app.common.density.DensityUtil;
import com.quaralia.ccim.R;

/**
 * 文件说明：点点控制栏
 */

public class DotBar extends BaseBar {

    public LinearLayout dotsContainer;

    /**
     * The last count given to setDotCount, kept so that onOrientationChanged can rebuild the row
     * after a layout change.
     */
    public int dotCount;

    public DotBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_dot_bar;
    }

    @Override
    public void initViews() {
        dotsContainer = (LinearLayout) findView(R.id.ll_dots);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onOrientationChanged(ConferenceViewController.LayoutMode orientation) {
        if (orientation == ConferenceViewController.LayoutMode.normal) {
            dotsContainer.setVisibility(View.VISIBLE);
            // Fewer than two dots are hidden but keep their space (INVISIBLE), while any
            // non-normal mode removes the row from layout (GONE).
            if (dotsContainer.getChildCount() < 2) {
                dotsContainer.setVisibility(View.INVISIBLE);
            } else {
                // Re-applies the stored count and resets the highlight to the first page, whatever
                // page was highlighted before.
                setDotCount(dotCount, 0);
            }
        } else {
            dotsContainer.setVisibility(View.GONE);
        }
        // Runs in every mode. The cast requires the container's params to be LinearLayout params,
        // and the 20dp top margin is set again on each call.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dotsContainer.getLayoutParams();
        lp.topMargin = DensityUtil.dp2px(20);
        dotsContainer.setLayoutParams(lp);
    }

    /**
     * An index at or past the child count is ignored and leaves every dot unchanged. For example,
     * 3 dots and index 3 return at once. Otherwise exactly one dot gets the white background and
     * all others get gray.
     */
    public final void highlightDot(int index) {
        int count = dotsContainer.getChildCount();
        if (count <= index) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) dotsContainer.getChildAt(i);
            if (index == i) {
                imageView.setBackgroundResource(R.drawable.bg_dot_white);
            } else {
                imageView.setBackgroundResource(R.drawable.bg_dot_gray);
            }
        }
    }

    /**
     * Missing dots are added all at once, and extra dots are removed from the start all at once.
     * For example, 5 dots and count 2 leave 2 dots after one call.
     */
    public void setDotCount(int count, int currentPage) {
        dotCount = count;
        if (dotsContainer.getChildCount() < count) {
            int _count = count - dotsContainer.getChildCount();
            for (int i = 0; i < _count; i++) {
                ImageView imageView = new ImageView(context);
                // New dots have a transparent background until highlightDot assigns a drawable. A
                // row left with a single dot is hidden before that happens.
                imageView.setBackgroundColor(Color.TRANSPARENT);
                // Each dot is 4dp square with 2dp on each side, so every dot takes 8dp of row
                // width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(4), DensityUtil.dp2px(4));
                lp.leftMargin = DensityUtil.dp2px(2);
                lp.rightMargin = DensityUtil.dp2px(2);
                dotsContainer.addView(imageView, lp);
            }

        } else if (dotsContainer.getChildCount() > count) {
            dotsContainer.removeViews(0, dotsContainer.getChildCount() - count);
        }
        if (dotsContainer.getChildCount() < 2) {
            dotsContainer.setVisibility(View.INVISIBLE);
        } else {
            dotsContainer.setVisibility(View.VISIBLE);
            highlightDot(currentPage);
        }
    }
}
