/*
 * Builds the message-history screen as a pager of MessageHistory2Fragment pages for one message
 * type. There are two tabs, or three when typeId is "mailfb". Each tab view carries its page
 * position as its tag and uses this activity as its click listener. The activity also listens for
 * page changes and swaps in its own layout through setLayout.
 */
package com.quaralia.dzt.view;

import android.view.View;
import android.widget.TextView;

import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.app.view.MessageHistory2Fragment;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;

import framework.mobile.app.factory.ModuleFactory;
import lib.common.core.frame.device.ScreenUtils;

@Route(path = "/activity/messagehistory/new")
public class EpointMessageHistoryActivity extends MessageHistoryActivity {

    public TextView mailFeedbackView;

    /**
     * 消息页面被创建
     */
    @Override
    public void initView() {
        mailFeedbackView = (TextView) findViewById(R.id.tv_about_me);
        pageControl.getTitleBar().getViewHolder().nbRight[0].setImageResource(R.mipmap.img_setting_nav_btn);
        pageControl.getTitleBar().getViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        setTitle(typeName);

        // List order is pager order: position 0 holds the fragment built with 1 and position 1 the
        // one built with 0, matching the tags 0 and 1 on the unread and history tabs below.
        fragments.add(MessageHistory2Fragment.newInstance(1, typeName, typeId));
        fragments.add(MessageHistory2Fragment.newInstance(0, typeName, typeId));
        //我的反馈项特殊处理
        if("mailfb".equals(typeId)){
            fragments.add(MessageHistory2Fragment.newInstance(2, typeName, typeId));
            mailFeedbackView.setVisibility(View.VISIBLE);
            mailFeedbackView.setTag(2);
            mailFeedbackView.setOnClickListener(this);

            // Tab weights and indicator width both divide by the tab count; on a 1080 px screen
            // each indicator is 360 px with three tabs and 540 px with two.
            binding.llTab.setWeightSum(3);
            indicatorWidth = ScreenUtils.getScreenWidth(getContext()) / 3;
        }else{
            binding.llTab.setWeightSum(2);
            indicatorWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
        }

        binding.tvUnread.setTag(0);
        binding.tvHistory.setTag(1);
        binding.tvUnread.setOnClickListener(this);
        binding.tvHistory.setOnClickListener(this);

        binding.viewPager.addOnPageChangeListener(this);
        // The limit is the page count minus one (1 or 2), so every page stays loaded while the
        // user switches tabs.
        binding.viewPager.setOffscreenPageLimit(fragments.size()-1);
        // The adapter is created by name through ModuleFactory, and the cast requires that name to
        // yield a MainContactPagerAdapter.
        pagerAdapter = (MainContactPagerAdapter) ModuleFactory.factory.create("MainContactPagerAdapter",getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);

        binding.viewPager.setCurrentItem(0, false);

    }

    @Override
    public void setLayout(int layoutId) {
        // The requested id is ignored, so this layout is always used.
        super.setLayout(R.layout.wpl_messagehistory2_activity);
    }
}
