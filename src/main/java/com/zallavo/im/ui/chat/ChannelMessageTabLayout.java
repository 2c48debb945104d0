/*
 * Lays out a horizontal row of equally wide tabs, each identified by a string key and inflated
 * from view_channel_msg_title. tabKeys keeps the keys in display order, tabViews maps each key to
 * its view, and each tab view carries a TabHolder tag with its name, icon and badge views.
 * Clicking a tab selects it: that tab is activated, coloured and its icon rotated, and every other
 * tab is reset. deactivateAll reverses the selection animation. removeTab and removeAllViews keep
 * both collections and the child views in step.
 */
package com.zallavo.im.ui.chat;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelMessageTabLayout extends LinearLayout {
    /**
     * A key's position here equals its child index only while the layout holds nothing but tabs.
     */
    public ArrayList<String> tabKeys = new ArrayList<>();
    /**
     * A second tab with the same key replaces the first in this map. The older view is then no
     * longer reached by selectTab, setBadgeVisible or removeTab, though it stays on screen and in
     * tabKeys.
     */
    public HashMap<String, View> tabViews = new HashMap<>();

    public ChannelMessageTabLayout(Context context) {
        super(context);
        init();
    }

    public void init() {
        setGravity(Gravity.NO_GRAVITY);
    }

    public void addTab(String tabKey,String tabName,OnClickListener onClickListener){
        // Appending uses the current key count as the insert position.
        insertTab(tabKeys.size(),tabKey,tabName,onClickListener);
    }

    public void insertTab(int position, String tabKey,String tabName,OnClickListener outOnClickListener){
        View tabRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_channel_msg_title,this,false);
        // Zero width with weight 1 splits the row equally among the tabs, each 40 dp tall.
        LayoutParams layoutParams = new LayoutParams(0,DensityUtil.dpToPx(40), 1);
        layoutParams.gravity = Gravity.CENTER;
        // position must lie between 0 and the current tab count, because the same index is used
        // for tabKeys below.
        this.addView(tabRootView, position,layoutParams);

        TabHolder tabHolder = new TabHolder();
        tabHolder.nameView = (TextView) tabRootView.findViewById(R.id.tvChannelTabName);
        tabHolder.iconView = (TextView) tabRootView.findViewById(R.id.tvChannelIcon);
        tabHolder.badgeView = (ImageView) tabRootView.findViewById(R.id.materialBadgeTextView);
        tabHolder.nameView.setText(tabName);
        tabRootView.setTag(tabHolder);

        // New tabs start inactive; only selectTab activates one.
        tabRootView.setActivated(false);

        tabRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab selects itself before the caller's listener runs, so the listener sees
                // the new selection.
                selectTab(tabKey);
                if(outOnClickListener!=null)
                    outOnClickListener.onClick(v);
            }
        });
        tabKeys.add(position,tabKey);
        tabViews.put(tabKey,tabRootView);
    }

    /**
     * Walks every mapped tab: the matching key is activated and animated, and the rest are reset
     * at once. A key that is not present leaves all tabs reset, and reselecting the active tab
     * replays its animation from 0 degrees.
     */
    public final void selectTab(String tabKey){
        for (Map.Entry<String, View> entry : tabViews.entrySet()) {
            if(entry.getValue() == null)
                continue;

            TabHolder tabHolder = (TabHolder)entry.getValue().getTag();

            if(entry.getKey().equals(tabKey)){
                entry.getValue().setActivated(true);
                tabHolder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_blue));

                // The icon turns from 0 to 180 degrees over 130 ms while its colour fades in
                // parallel from the deep text colour to blue.
                ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(tabHolder.iconView, "rotation", 0f, 90f, 180f)
                        .setDuration(130);
                AnimatorSet tabTextAnimSet = new AnimatorSet();
                tabTextAnimSet.playTogether(iconAnimator, ObjectAnimator.ofObject(tabHolder.iconView, "textColor", new ArgbEvaluator(),
                        ContextCompat.getColor(getContext(), R.color.text_deep),
                        ContextCompat.getColor(getContext(), R.color.text_blue))
                        .setDuration(130));
                tabTextAnimSet.start();
            }else{
                entry.getValue().setActivated(false);
                tabHolder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_deep));
                tabHolder.iconView.setRotation(0f);
            }
        }
    }

    public void deactivateAll(){
        for (Map.Entry<String, View> entry : tabViews.entrySet()) {
            if(entry.getValue() == null)
                continue;

            TabHolder tabHolder = (TabHolder)entry.getValue().getTag();

            // Only active tabs animate back; inactive ones are left as they are.
            if(entry.getValue().isActivated()){
                entry.getValue().setActivated(false);
                tabHolder.nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_deep));

                AnimatorSet tabTextAnimSet = new AnimatorSet();
                // Rotation runs 180, then 270, and ends at 0 over 130 ms, while the colour fades
                // from blue back to the deep colour.
                tabTextAnimSet.playTogether(ObjectAnimator.ofFloat(tabHolder.iconView, "rotation", 180f, 270f, 0f)
                                .setDuration(130),
                        ObjectAnimator.ofObject(tabHolder.iconView, "textColor", new ArgbEvaluator(),
                        ContextCompat.getColor(getContext(), R.color.text_blue),
                        ContextCompat.getColor(getContext(), R.color.text_deep))
                        .setDuration(130));
                tabTextAnimSet.start();
            }
        }
    }

    public int indexOfTab(String tabKey){
        return tabKeys.indexOf(tabKey);
    }

    public int getTabCount(){
        // Counts map entries, so duplicate keys count once.
        return tabViews.size();
    }

    public void removeTab(String tabKey){
        View view = tabViews.remove(tabKey);
        // Removes the first occurrence of the key from the ordered list; an unknown key leaves
        // everything unchanged.
        tabKeys.remove(tabKey);
        if(view != null)
            this.removeView(view);
    }

    public void setBadgeVisible(String tabKey,boolean visible){
        View view = tabViews.get(tabKey);
        if(view != null){
            TabHolder tabHolder = (TabHolder) view.getTag();
            // Hidden badges use GONE, so they take no space in the tab.
            tabHolder.badgeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTabName(String tabKey, String tabName){
        View view = tabViews.get(tabKey);
        if(view != null){
            TabHolder tabHolder = (TabHolder) view.getTag();
            tabHolder.nameView.setText(tabName);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        tabViews.clear();
        tabKeys.clear();
    }

    /**
     * Stored as the tag of each tab root, so lookups by key reach the inner views without repeated
     * findViewById calls.
     */
    public static class TabHolder {
        public TextView nameView;
        public TextView iconView;
        public ImageView badgeView;
    }
}
