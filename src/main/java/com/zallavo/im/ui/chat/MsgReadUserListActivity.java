package com.zallavo.im.ui.chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.StatusUser;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.model.ContactType;
import app.miniapp.ReceiverItem;
import ui.userstatus.UserStatusAdapter;
import ui.userstatus.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two tabs of users for one message: tab 0 lists those who have not read it (or not received a
 * call), tab 1 those who have. Subclasses load the users, fill unreadUsers and readUsers, and
 * refresh the adapters and tab titles. Under the unread tab a button offers a force call to the
 * unread users, when the subclass has given it something to do.
 */
public class MsgReadUserListActivity extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View btnUnreadIxriLio;

    public final List<StatusUser> unreadUsers = new ArrayList<>();
    public final List<StatusUser> readUsers = new ArrayList<>();
    public UserStatusAdapter unreadAdapter;
    public UserStatusAdapter readAdapter;
    public ViewPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_read_user_list);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        btnUnreadIxriLio = findViewById(R.id.btn_unread_ixrilio);

        unreadAdapter = new UserStatusAdapter(unreadUsers, this);
        readAdapter = new UserStatusAdapter(readUsers, this);
        pagerAdapter = new ViewPagerAdapter(Arrays.asList(createList(unreadAdapter), createList(readAdapter)));
        pagerAdapter.setTitles(getTabTitles());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The force-call button belongs to the unread tab.
                setIxriLioVisible(position == 0 && !unreadUsers.isEmpty()
                        && btnUnreadIxriLio.hasOnClickListeners());
            }
        });
    }

    public RecyclerView createList(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return list;
    }

    /** The titles the tabs start with, before the counts are known. */
    public List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.unread_user_list));
        titles.add(getResources().getString(R.string.read_user_list));
        return titles;
    }

    public void setTabTitle(int index, String title) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            tab.setText(title);
        }
    }

    public void setIxriLioVisible(boolean visible) {
        btnUnreadIxriLio.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The unread users a force call can go to: external contacts are left out, as a force call
     * does not reach them.
     */
    public List<ReceiverItem> getUnreadUserItems() {
        List<ReceiverItem> items = new ArrayList<>();
        UserService userService = KKClient.getService(UserService.class);
        for (StatusUser user : unreadUsers) {
            if (user.isFooter()) {
                continue;
            }
            KKUserInfo info = userService.getCachedUserInfo(user.getUid());
            if (info != null && info.isExtContact()) {
                continue;
            }
            items.add(new ReceiverItem(ContactType.user, user.getUid()));
        }
        return items;
    }
}
