/*
 * Builds a tab bar and a fragment area inside a RelativeLayout. The constructor loads defaults and
 * XML attributes, then places the tab strip on one edge with the fragment container beside it.
 * setTabViewChild supplies the tab list and FragmentManager, builds one icon-and-label child per
 * tab and shows the default fragment. A click on a tab resets every tab's look and highlights the
 * clicked one. Through index and currentTabIndex, it then hides the old fragment and shows the new
 * one, adding it on first use.
 */
package com.qihoo.miniapp.ui.widget.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class TabHostView extends RelativeLayout {
    /**
     * LMP and RMP both equal MATCH_PARENT, and LWC and RWC both equal WRAP_CONTENT, so either pair
     * works for any layout params.
     */
    public static final int LMP = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int LWC = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static final int RMP = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int RWC = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Holds one vertical LinearLayout per tab with the image at index 0 and the text at index 1;
     * reSetAll casts children by that order.
     */
    public LinearLayout tabview;
    public FrameLayout mFragmentContainer;
    public FragmentManager mSupportFragmentManager;
    public int mTabViewBackgroundColor;
    public int mTabViewHeight;
    /**
     * Only BOTTOM, LEFT, TOP and RIGHT are handled. initView fixes the strip's position in the
     * constructor, so a later setTabViewGravity only changes the per-tab layout params built in
     * initTabChildView.
     */
    public int mTabViewGravity = Gravity.BOTTOM;
    public int mTabViewDefaultPosition = 0;

    public int mImageViewWidth;
    public int mImageViewHeight;
    public int mImageViewTopMargin;
    public int mTextViewSize;

    public int mImageViewTextViewMargin;

    /**
     * index is the tab to show next and currentTabIndex the one shown now; showOrHide compares
     * them and then makes them equal.
     */
    public int index = 0;
    public int currentTabIndex;
    public Fragment[] mFragments;
    public OnTabChildClickListener listener = null;

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        this.listener = listener;
    }

    public void setTabViewVisable(int visable) {
        if (tabview != null) {
            tabview.setVisibility(visable);
        }
    }

    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView imageView, TextView textView);
    }

    public TabHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults come first so XML attributes can override them, and both must precede initView,
        // which reads the height and gravity.
        initDefaultAttrs(context);
        initCustomAttrs(context, attrs);
        initView(context);
    }

    /**
     * Truncates toward zero; 56 dp at a density of 2.0 gives 112 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Each branch passes the current field as the fallback, so a value that cannot be read leaves
     * the default in place.
     */
    private void initCustomAttr(int attr, TypedArray typedArray) {
        if (attr == R.styleable.qh_TabHostView_qh_tab_tabViewHeight) {
            mTabViewHeight = typedArray.getDimensionPixelSize(attr, mTabViewHeight);
        } else if (attr == R.styleable.qh_TabHostView_qh_imageViewTextViewMargin) {
            mImageViewTextViewMargin = typedArray.getDimensionPixelSize(attr, mImageViewTextViewMargin);
        } else if (attr == R.styleable.qh_TabHostView_qh_tab_textViewSize) {
            mTextViewSize = typedArray.getDimensionPixelSize(attr, mTextViewSize);
        } else if (attr == R.styleable.qh_TabHostView_qh_tab_imageViewWidth) {
            mImageViewWidth = typedArray.getDimensionPixelSize(attr, mImageViewWidth);
        } else if (attr == R.styleable.qh_TabHostView_qh_tab_imageViewHeight) {
            mImageViewHeight = typedArray.getDimensionPixelSize(attr, mImageViewHeight);
        } else if (attr == R.styleable.qh_TabHostView_qh_tab_tabViewGravity) {
            mTabViewGravity = typedArray.getInt(attr, mTabViewGravity);
        } else if (attr == R.styleable.qh_TabHostView_qh_tab_tabViewDefaultPosition) {
            mTabViewDefaultPosition = typedArray.getInteger(attr, mTabViewDefaultPosition);
        }
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qh_TabHostView);
        // getIndexCount covers only attributes actually set, so unset ones keep the values from
        // initDefaultAttrs.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            initCustomAttr(attr, typedArray);
        }
        typedArray.recycle();
    }

    private void initDefaultAttrs(Context context) {
        mTabViewHeight = dp2px(context, 56);
        mImageViewTextViewMargin = dp2px(context, 4);
        mTextViewSize = sp2px(context, 10);
        mImageViewWidth = dp2px(context, 24);
        mImageViewHeight = dp2px(context, 24);
        mImageViewTopMargin = dp2px(context, 7);
    }

    /**
     * Needs mTabHostViewChildList and mSupportFragmentManager, which setTabViewChild assigns
     * before calling; the list must hold at least one child because mFragments[0] may be used.
     */
    private void initTabChildView() {
        // Clears tabs from a previous call so rebuilding does not append duplicates.
        tabview.removeAllViews();

        unselectedIconList = new ArrayList<>();
        mFragments = new Fragment[mTabHostViewChildList.size()];
        for (int i = 0; i < mFragments.length; i++) {
            TabHostViewChild viewChild = mTabHostViewChildList.get(i);
            mFragments[i] = viewChild.mFragment;
        }

        // Only the default fragment is added now; the others are added lazily by showOrHide. An
        // out-of-range default falls back to position 0.
        if (mTabViewDefaultPosition >= mTabHostViewChildList.size()) {
            mSupportFragmentManager.beginTransaction()
                    .add(R.id.qh_tabview_fragment_container, mFragments[0])
                    .show(mFragments[0])
                    .commitAllowingStateLoss();
        } else {
            mSupportFragmentManager.beginTransaction()
                    .add(R.id.qh_tabview_fragment_container, mFragments[mTabViewDefaultPosition])
                    .show(mFragments[mTabViewDefaultPosition])
                    .commitAllowingStateLoss();
        }

        for (int i = 0; i < mTabHostViewChildList.size(); i++) {
            TabHostViewChild viewChild = mTabHostViewChildList.get(i);
            LinearLayout tab_child = new LinearLayout(getContext());
            tab_child.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = null;
            tab_child.setOrientation(LinearLayout.VERTICAL);
            // A horizontal strip gives each tab zero width and weight 1, and a vertical strip zero
            // height and weight 1, so the tabs share the strip equally; any other gravity leaves
            // the params null.
            if (mTabViewGravity == Gravity.BOTTOM) {
                layoutParams = new LinearLayout.LayoutParams(0, LMP, 1);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (mTabViewGravity == Gravity.LEFT) {
                layoutParams = new LinearLayout.LayoutParams(LMP, 0, 1);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
            } else if (mTabViewGravity == Gravity.TOP) {
                layoutParams = new LinearLayout.LayoutParams(0, LMP, 1);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            } else if (mTabViewGravity == Gravity.RIGHT) {
                layoutParams = new LinearLayout.LayoutParams(LMP, 0, 1);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
            }
            tab_child.setLayoutParams(layoutParams);

            final TabHostImageView imageview = new TabHostImageView(getContext());
            LinearLayout.LayoutParams layoutParams_imageview = new LinearLayout.LayoutParams(mImageViewWidth, mImageViewHeight);
            layoutParams_imageview.gravity = Gravity.CENTER;
            layoutParams_imageview.topMargin = mImageViewTopMargin;
            imageview.setLayoutParams(layoutParams_imageview);
            // Every tab starts with its unselected icon and color; the default tab is repainted
            // below.
            MiniAppAvatarLoadManager.showAvatar(imageview, viewChild.imageViewUnSelIcon, null);
            // Recorded by position so reSetAll can restore each tab's unselected icon.
            unselectedIconList.add(viewChild.imageViewUnSelIcon);
            tab_child.addView(imageview, 0);
            final TextView textview = new TextView(getContext());
            textview.setText(viewChild.textViewText);
            textview.setTextColor(ColorUtil.parseColor(viewChild.color, Color.BLACK));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextViewSize);
            LinearLayout.LayoutParams layoutParams_textview = new LinearLayout.LayoutParams(LWC, LWC);
            layoutParams_textview.gravity = Gravity.CENTER;
            layoutParams_textview.topMargin = mImageViewTextViewMargin;
            textview.setLayoutParams(layoutParams_textview);
            tab_child.addView(textview, 1);
            tabview.addView(tab_child);

            // Mirrors the fragment choice above: tab 0 is highlighted when the default position is
            // out of range, otherwise the default tab is.
            if (mTabViewDefaultPosition >= mTabHostViewChildList.size()) {
                if (i == 0) {
                    MiniAppAvatarLoadManager.showAvatar(imageview, viewChild.imageViewSelIcon, null);
                    textview.setText(viewChild.textViewText);

                    textview.setTextColor(ColorUtil.parseColor(viewChild.selectedColor, Color.BLACK));
                }
            } else {
                if (mTabViewDefaultPosition == i) {
                    MiniAppAvatarLoadManager.showAvatar(imageview, viewChild.imageViewSelIcon, null);
                    textview.setText(viewChild.textViewText);

                    textview.setTextColor(ColorUtil.parseColor(viewChild.selectedColor, Color.BLACK));
                }
            }

            // Final copy of i for the click listener; index and the callback both receive this
            // position.
            final int currentPosition = i;
            tab_child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: reSetAll first unhighlights every tab and then this tab is
                    // highlighted, so the clicked tab ends up selected. A click on the already
                    // selected tab still repaints it and notifies the listener, but showOrHide
                    // commits no transaction.
                    reSetAll();
                    MiniAppAvatarLoadManager.showAvatar(imageview, viewChild.imageViewSelIcon, null);
                    textview.setText(viewChild.textViewText);
                    textview.setTextColor(ColorUtil.parseColor(viewChild.selectedColor, Color.BLACK));

                    index = currentPosition;
                    showOrHide();
                    if (listener != null) {
                        listener.onTabChildClick(currentPosition, imageview, textview);
                    }
                }
            });
        }
    }

    private void initView(Context context) {
        // Both ids are needed: the RelativeLayout rules refer to the strip's id, and fragment
        // transactions add into the container's id.
        tabview = new LinearLayout(context);
        tabview.setId(R.id.qh_tabview_id);

        mFragmentContainer = new FrameLayout(context);
        mFragmentContainer.setId(R.id.qh_tabview_fragment_container);

        RelativeLayout.LayoutParams tab_container_params = new RelativeLayout.LayoutParams(RMP, RMP);
        RelativeLayout.LayoutParams tab_params = null;

        // Pins the strip to the chosen edge and places the container on the other side; for BOTTOM
        // the strip is full width and mTabViewHeight tall, with the container above it.
        if (mTabViewGravity == Gravity.BOTTOM) {
            tab_params = new RelativeLayout.LayoutParams(LMP, mTabViewHeight);
            tabview.setOrientation(LinearLayout.HORIZONTAL);
            tab_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tab_container_params.addRule(RelativeLayout.ABOVE, R.id.qh_tabview_id);
        } else if (mTabViewGravity == Gravity.LEFT) {
            tab_params = new RelativeLayout.LayoutParams(mTabViewHeight, LMP);
            tabview.setOrientation(LinearLayout.VERTICAL);
            tab_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tab_container_params.addRule(RelativeLayout.RIGHT_OF, R.id.qh_tabview_id);
        } else if (mTabViewGravity == Gravity.TOP) {
            tab_params = new RelativeLayout.LayoutParams(LMP, mTabViewHeight);
            tabview.setOrientation(LinearLayout.HORIZONTAL);
            tab_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tab_container_params.addRule(RelativeLayout.BELOW, R.id.qh_tabview_id);
        } else if (mTabViewGravity == Gravity.RIGHT) {
            tab_params = new RelativeLayout.LayoutParams(mTabViewHeight, LMP);
            tabview.setOrientation(LinearLayout.VERTICAL);
            tab_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tab_container_params.addRule(RelativeLayout.LEFT_OF, R.id.qh_tabview_id);
        }
        tabview.setLayoutParams(tab_params);
        // mTabViewBackgroundColor has no default assignment, so it is 0 here, which is fully
        // transparent; setTabViewBackgroundColor repaints the strip later.
        tabview.setBackgroundColor(mTabViewBackgroundColor);

        mFragmentContainer.setLayoutParams(tab_container_params);

        addView(tabview);
        addView(mFragmentContainer);
    }

    public List<TabHostViewChild> mTabHostViewChildList;

    /**
     * Replays the whole click path on the tab at current; getChildAt returns null for an
     * out-of-range position, so nothing happens in that case.
     */
    public void invalidateCurrentTab(int current) {
        if (null == tabview) {
            return;
        }
        if (null != tabview.getChildAt(current))
            tabview.getChildAt(current).performClick();
    }

    public void setTabViewChild(List<TabHostViewChild> children, FragmentManager fragmentManager) {
        // Fragments from a previous list are removed through the previous manager before the new
        // one replaces it.
        if (mFragments != null) {
            FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        mTabHostViewChildList = children;
        mSupportFragmentManager = fragmentManager;
        // An out-of-range default resets to 0, so for a list of 3 and a default of 5 the first tab
        // is selected.
        if (mTabViewDefaultPosition >= children.size()) {
            index = 0;
            currentTabIndex = 0;
            mTabViewDefaultPosition = 0;
        }
        index = mTabViewDefaultPosition;
        currentTabIndex = mTabViewDefaultPosition;
        initTabChildView();
    }

    /**
     * Takes effect on the next setTabViewChild, which rebuilds the tabs from this position; it
     * does not switch tabs by itself.
     */
    public void setTabViewDefaultPosition(int defaultPosition) {
        this.mTabViewDefaultPosition = defaultPosition;
        this.index = defaultPosition;
        this.currentTabIndex = defaultPosition;
    }

    public void setTextViewSize(int size) {
        // Converts sp to px; the value reaches the labels only when the tabs are rebuilt.
        mTextViewSize = sp2px(getContext(), size);
    }

    public void setTabViewBackgroundColor(int color) {
        mTabViewBackgroundColor = color;
        this.tabview.setBackgroundColor(color);
    }

    public void setTabViewHeight(int height) {
        mTabViewHeight = height;
    }

    public void setImageViewHeight(int height) {
        this.mImageViewHeight = height;
    }

    public void setImageViewTextViewMargin(int margin) {
        this.mImageViewTextViewMargin = margin;
    }

    public void setImageViewWidth(int width) {
        this.mImageViewWidth = width;
    }

    public void setTabViewGravity(int gravity) {
        this.mTabViewGravity = gravity;
    }

    /**
     * Restores every tab to its unselected icon and normal text color. Icons are reloaded only
     * when more than one unselected icon was recorded. The color uses Color.parseColor, and any
     * exception from a null or malformed string leaves it black.
     */
    private void reSetAll() {
        for (int i = 0; i < tabview.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) tabview.getChildAt(i);
            TabHostImageView imageView = (TabHostImageView) ll.getChildAt(0);
            TextView textView = (TextView) ll.getChildAt(1);
            if (unselectedIconList.size() > 1) {
                MiniAppAvatarLoadManager.showAvatar(imageView, unselectedIconList.get(i), null);
            }
            int color = Color.BLACK;
            try {
                color = Color.parseColor(mTabHostViewChildList.get(i).color);
            } catch (Exception e) {

            }
            textView.setTextColor(color);
        }
    }

    /**
     * Example: with default 0, a click on tab 2 hides fragment 0, then adds and shows fragment 2.
     * A later click on tab 0 hides 2 and shows 0 without adding it, since it is already added.
     */
    private void showOrHide() {
        if (currentTabIndex != index) {
            FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
            transaction.hide(mFragments[currentTabIndex]);
            if (!mFragments[index].isAdded()) {
                transaction.add(R.id.qh_tabview_fragment_container, mFragments[index]);
            }
            transaction.show(mFragments[index]).commitAllowingStateLoss();
        }
        // Updated even without a transaction so the next switch hides the right fragment.
        currentTabIndex = index;
    }

    /**
     * Truncates toward zero; 10 sp with a scaled density of 2.0 gives 20 px.
     */
    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Filled in initTabChildView alongside the tab views, one URL per position.
     */
    public List<String> unselectedIconList;
}
