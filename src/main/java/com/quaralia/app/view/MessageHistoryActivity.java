/*
 * Hosts two message-history pages for one message type, switched by the tvUnread and tvHistory
 * tabs. onCreate reads "typename" and "typeid" from the intent, and initView builds two
 * MessageHistory2Fragments, the pager adapter and the tab click handling. Tapping a tab jumps the
 * pager to the page stored in its tag. onPageSelected then slides the indicator and recolours the
 * tabs. The right navigation button opens MessageSetActivity with request code 1.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainContactPagerAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import app.core.main.databinding.ActivityMessageHistoryBinding;
import lib.common.core.frame.device.ScreenUtils;
import app.lifecycle.BaseView;
import framework.mobile.app.factory.ModuleFactory;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/activity/messagehistory")
public class MessageHistoryActivity extends FrmBaseActivity implements BaseView, View.OnClickListener, ViewPager.OnPageChangeListener
{
    public ActivityMessageHistoryBinding binding;
    /**
     * Half the screen width, since there are two tabs; the indicator moves indicatorWidth *
     * position, e.g. 540 px for page 1 on a 1080 px-wide screen.
     */
    public int indicatorWidth;
    public String typeName;
    public String typeId;
    public MainContactPagerAdapter pagerAdapter;
    public final List<Fragment> fragments = new ArrayList<>();

    public void updateTabIndicator(final int position)
    {
        // Both tabs are disabled for the 200 ms slide and re-enabled on end or cancel, so taps
        // during the animation are ignored.
        ViewPropertyAnimator.animate(binding.viewIndicator)
                .setDuration(200)
                .translationX(indicatorWidth * position)
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        binding.tvUnread.setEnabled(false);
                        binding.tvHistory.setEnabled(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        binding.tvUnread.setEnabled(true);
                        binding.tvHistory.setEnabled(true);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        binding.tvUnread.setEnabled(true);
                        binding.tvHistory.setEnabled(true);
                    }
                });

        // Both tabs are reset to grey first, so only the selected one is blue; a position other
        // than 0 or 1 leaves both grey.
        int defaultColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_grey);
        int selectedColor = ContextCompat.getColor(pageControl.getContext(), R.color.text_blue);
        binding.tvUnread.setTextColor(defaultColor);
        binding.tvHistory.setTextColor(defaultColor);
        switch (position)
        {
            case 0:
                binding.tvUnread.setTextColor(selectedColor);
                break;
            case 1:
                binding.tvHistory.setTextColor(selectedColor);
                break;
            default:
                break;
        }
    }

    public void initView()
    {
        pageControl.getNbBar().getViewHolder().nbRight[0].setImageResource(R.mipmap.img_setting_nav_btn);
        pageControl.getNbBar().getViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        setTitle(typeName);

        // List order fixes the pages: index 0 (tvUnread, tag 0) gets mode 1, and index 1
        // (tvHistory, tag 1) gets mode 0.
        fragments.add(MessageHistory2Fragment.newInstance(1, typeName, typeId));
        fragments.add(MessageHistory2Fragment.newInstance(0, typeName, typeId));

        binding.llTab.setWeightSum(2);
        // Matches the weightSum of 2 set on llTab, so each tab is half the screen.
        indicatorWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
        binding.tvUnread.setTag(0);
        binding.tvHistory.setTag(1);
        binding.tvUnread.setOnClickListener(this);
        binding.tvHistory.setOnClickListener(this);

        binding.viewPager.addOnPageChangeListener(this);
        // A limit of size - 1, which is 1, keeps both fragments alive while the other page is
        // shown.
        binding.viewPager.setOffscreenPageLimit(fragments.size() - 1);

        pagerAdapter = (MainContactPagerAdapter) ModuleFactory.adapterFactory.createProxyobject("MainContactPagerAdapter", getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onClick(View v)
    {
        // Only views with an Integer tag switch pages, and the jump is made without the scroll
        // animation.
        if (v.getTag() instanceof Integer)
        {
            int position = (int) v.getTag();
            binding.viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = ActivityMessageHistoryBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Either extra is null if the caller left it out; both values are passed on to the
        // fragments and to MessageSetActivity.
        typeName = getIntent().getStringExtra("typename");
        typeId = getIntent().getStringExtra("typeid");
        initView();
    }

    @Override
    public void onNbRight(View v, int position)
    {
        super.onNbRight(v, position);
        if (position == 0)
        {
            MessageSetActivity.go(this, typeId, 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        updateTabIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
