/*
 * Shows one or more user lists as pages of a ViewPager, with a tab per list. When it is opened for
 * editing a single list, members can be removed or replaced through a chooser, and the edited list
 * is returned on back. The lists travel through ObjectHolder keys placed in Intent extras:
 * onCreate fetches them by key, and onSaveInstanceState stores them again under a new key.
 * onCreateOptionsMenu creates the edit menu items only in single-list edit mode. setEditMode
 * switches them together with the adapter's checkboxes. onBackPressed first leaves edit mode and
 * otherwise finishes with the result.
 */
package com.zallavo.im.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.google.android.material.tabs.TabLayout;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;

import app.schedule.ui.UserSelectAdapter;
import ui.userstatus.ViewPagerAdapter;
import app.user.model.UserItem;
import app.chat.forward.NewGroupSelector;
import app.common.ObjectHolder;
import app.common.DefaultValueUtils;
import app.chat.data.Identifiable;
import app.choose2.ChooseOptions;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 简单的用户列表界面
 */
public class UserListActivity extends BaseScheduleActivity {
    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    /**
     * Holds one RecyclerView per page, in the same order as dataLists and the tabs, so the pager's
     * current index selects both the view and its backing list.
     */
    public List<RecyclerView> pageViews = new ArrayList<>();
    public TabLayout tabLayout;
    public ViewPagerAdapter pagerAdapter;
    public List<List<UserItem>> dataLists;
    public String[] tabTitles;

    /**
     * True while rows show checkboxes. It can only become true through the remove-member menu
     * item, and a back press clears it before anything else.
     */
    public boolean editing;
    public MenuItem removeMemberItem;
    public MenuItem addMemberItem;
    /**
     * True only when editing was allowed and exactly one list was passed. It decides whether edit
     * menu items exist and whether a result is returned on back.
     */
    public boolean singleListEdit;
    public MenuItem deleteSelectedItem;

    /**
     * Puts the lists into ObjectHolder and passes only the returned key as the "data" extra.
     * tabTitles is optional: when it is null, onCreate uses the screen title as the only tab
     * title.
     */
    public static void launchForResult(Activity c, String title,
                                        String[] tabTitles, List<List<UserItem>> datas, boolean canEdit, int requestCode) {
        Intent intent = new Intent(c, UserListActivity.class);
        String key = ObjectHolder.getInstance().putAndGenerateKey(datas);
        intent.putExtra("data", key);
        intent.putExtra("title", title);
        if (tabTitles != null) {
            intent.putExtra("tabTitle", tabTitles);
        }
        intent.putExtra("canEdit", canEdit);
        c.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps a single list as the only element and passes no tab titles, so onCreate hides the tab
     * bar and shows one page.
     */
    public static void launchSingleList(Activity c, String title, List<UserItem> datas, boolean canEdit,
                                        int requestCode) {
        List<List<UserItem>> allData = new ArrayList<>();
        allData.add(datas);
        launchForResult(c, title, null, allData, canEdit, requestCode);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        String key = getIntent().getStringExtra("data");
        // After recreation, the key saved in onSaveInstanceState is used in place of the launch
        // key, because it points to the lists as they were at save time.
        if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
            key = savedInstanceState.getString("data");
        }
        String title = getIntent().getStringExtra("title");
        tabLayout = new TabLayout(mContext);
        tabLayout.setTabTextColors(ContextCompat.getColor(mContext, R.color.colorDisable), ContextCompat.getColor(mContext, R.color.white));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.scheduleTitleBGColor));
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabTitles = new String[]{
                title
        };
        if (getIntent().hasExtra("tabTitle")) {
            tabTitles = getIntent().getStringArrayExtra("tabTitle");
        }
        boolean canEdit = getIntent().getBooleanExtra("canEdit", false);
        setTitle(title);
        // The lists are looked up by key and cast unchecked. The count taken here decides
        // single-page or tabbed mode.
        dataLists = (List<List<UserItem>>) ObjectHolder.getInstance().remove(key);
        singleListEdit = canEdit && dataLists.size() == 1;
        // With one list, the tab bar is hidden and a single page is built. Otherwise, one tab and
        // page are built per tab title, so dataLists needs at least tabTitles.length entries. Each
        // tab shows its title with a count, for example "Members(3)", and a null list shows 0.
        if (dataLists.size() == 1) {
            tabLayout.setVisibility(View.GONE);
            RecyclerView recyclerView = createPageView(dataLists.get(0));
            pageViews.add(recyclerView);
        } else {
            for (int i = 0; i < tabTitles.length; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                List<UserItem> usersTemp = dataLists.get(i);
                tab.setText(tabTitles[i] + "(" + (usersTemp == null ? 0 : usersTemp.size()) + ")");
                tabLayout.addTab(tab);
                RecyclerView recyclerView = createPageView(usersTemp);
                pageViews.add(recyclerView);
            }
        }
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pagerAdapter.setTitles(Arrays.asList(tabTitles));
        viewPager.setAdapter(pagerAdapter);
        // The two listeners keep tabs and pages in sync in both directions: a selected tab moves
        // the pager, and a swiped page moves the tab indicator.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        addViewBelowTitle(tabLayout);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the possibly edited lists under a fresh key, which onCreate prefers on
        // recreation.
        outState.putString("data", ObjectHolder.getInstance().putAndGenerateKey(dataLists));
    }

    /**
     * Builds one page as a vertical list with a one-pixel gray divider as its header and the given
     * users as data. A null list is passed through to the adapter unchanged.
     */
    public final RecyclerView createPageView(List<UserItem> users) {
        RecyclerView recyclerView = new RecyclerView(mContext);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        final UserSelectAdapter adapter = new UserSelectAdapter();
        View dividerview = new View(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerview.setBackgroundColor(getResources().getColor(R.color.lineGray));
        dividerview.setLayoutParams(params);
        adapter.addHeaderView(dividerview);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(users);
        return recyclerView;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Outside single-list edit mode, no items are added and the menu item fields stay null.
        // setEditMode is reached only after editing became true through these items.
        if (singleListEdit) {
            removeMemberItem = menu.add(R.string.kk_remove_member).
                    setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem menuItem) {
                            setEditMode(true);
                            return true;
                        }
                    });
            addMemberItem = menu.add(R.string.kk_add_member).
                    setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem menuItem) {
                            // The current members' uids are collected so the chooser opens with
                            // them preselected. The same ids are also passed to addUidMatcher.
                            List<UserItem> dataList = dataLists.get(viewPager.getCurrentItem());
                            ArrayList<Long> userIds = new ArrayList<>();
                            for (UserItem userItem : dataList) {
                                userIds.add(userItem.uid);
                            }

                            final NewGroupSelector selector = new NewGroupSelector() {
                                @Override
                                public void onChooseResult(SoftReference<BaseActivity> activity, ArrayList<Identifiable> items) {
                                    // The chooser screen is finished before the result is applied.
                                    // The host's person picker hands back this list instead, which
                                    // stays open.
                                    if (activity.get() instanceof ChooseActivity) {
                                        activity.get().finish();
                                    }
                                    // With null items nothing changes. With an empty list, the
                                    // members are kept and the page is only refreshed, so choosing
                                    // nobody never empties the list.
                                    if (items != null) {
                                        if (items.size() > 0) {
                                            List<UserItem> dataList = dataLists.get(viewPager.getCurrentItem());
                                            // Names of the current members are remembered by uid,
                                            // so users who are chosen again keep their names.
                                            // Newly chosen uids have no remembered name and get
                                            // whatever DefaultValueUtils.orEmpty returns for null.
                                            Map<Long, String> uidNameMap = new HashMap<>();
                                            for (UserItem userItem : dataList) {
                                                if (!TextUtils.isEmpty(userItem.name)) {
                                                    uidNameMap.put(userItem.uid, userItem.name);
                                                }
                                            }
                                            // The page's list is rebuilt in the order the chooser
                                            // returned. The adapter for the current page is then
                                            // told to redraw.
                                            dataList.clear();
                                            for (Identifiable user : items) {
                                                long id = user.getId();
                                                UserItem userItem = new UserItem();
                                                userItem.uid = id;
                                                userItem.name = DefaultValueUtils.orEmpty(uidNameMap.get(userItem.uid));
                                                dataList.add(userItem);
                                            }
                                        }
                                        RecyclerView recyclerView = pageViews.get(viewPager.getCurrentItem());
                                        recyclerView.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            };

                            // The chooser is limited to 100 selections, allows calls, and excludes
                            // external contacts and messaging.
                            ChooseOptions.Builder builder = new ChooseOptions.Builder();
                            builder.setAllowCall(true);
                            builder.setAllowExternal(false);
                            builder.setAllowMessage(false);
                            builder.addUidMatcher(userIds);
                            builder.setPreselectedUids(userIds);
                            builder.setMaxCount(100);

                            ChooseActivity.startChoose(UserListActivity.this.mContext, selector, builder.build());

                            return false;
                        }
                    });
            // Hidden until edit mode starts. It is then always shown as an action in the toolbar.
            deleteSelectedItem = menu.add("移除").setVisible(false).
                    setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem menuItem) {
                            // Removes, by uid, every row the adapter reports as selected from the
                            // current page's list. For example, uids 1, 2, 3 with 2 selected leave
                            // 1, 3. Each matched entry is also dropped from selectedUsers, so
                            // later rows are compared against fewer entries. The screen then
                            // leaves edit mode and reloads the adapter with the shortened list.
                            int currentItem = viewPager.getCurrentItem();
                            RecyclerView recyclerView = pageViews.get(currentItem);
                            UserSelectAdapter adapter = (UserSelectAdapter) recyclerView.getAdapter();
                            List<UserItem> selectedUsers = adapter.getUsers();
                            List<UserItem> dataList = dataLists.get(currentItem);
                            for (Iterator<UserItem> ite = dataList.iterator(); ite.hasNext(); ) {
                                UserItem userItem = ite.next();
                                UserItem target = null;
                                for (UserItem selected : selectedUsers) {
                                    if (selected.uid == userItem.uid) {
                                        ite.remove();
                                        target = selected;
                                        break;
                                    }
                                }
                                selectedUsers.remove(target);
                            }
                            setEditMode(false);
                            adapter.setNewData(dataList);

                            return true;
                        }
                    });
            deleteSelectedItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Switches between browsing and selecting on the current page. The delete item is shown only
     * while editing, and the add and remove items only while not editing. The adapter's checkboxes
     * follow the mode. Every header is removed, including the divider. A select-all header is
     * added back only when entering edit mode with a non-zero item count, so leaving edit mode
     * leaves the page without a header.
     */
    public final void setEditMode(boolean editMode) {
        this.editing = editMode;
        deleteSelectedItem.setVisible(editMode);
        addMemberItem.setVisible(!editMode);
        removeMemberItem.setVisible(!editMode);
        int currentItem = viewPager.getCurrentItem();
        final RecyclerView recyclerView = pageViews.get(currentItem);
        final UserSelectAdapter adapter = (UserSelectAdapter) recyclerView.getAdapter();
        adapter.setCheckable(editMode);
        adapter.notifyDataSetChanged();
        adapter.removeAllHeaderView();
        if (editing && adapter.getItemCount() > 0) {
            final View selectAll = LayoutInflater.from(mContext).inflate(R.layout.layout_select_all, null);
            selectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click anywhere on the header flips its checkbox and applies the new state
                    // to every row through setAllChecked.
                    CheckBox checkbox = selectAll.findViewById(R.id.checkbox);
                    boolean checked = checkbox.isChecked();
                    checkbox.setChecked(!checked);
                    adapter.setAllChecked(recyclerView, !checked);
                }
            });
            adapter.addHeaderView(selectAll);
        }
    }

    @Override
    public void onTitleBackClick() {
        // The toolbar back arrow follows the same path as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The first back press while editing only leaves edit mode and keeps the screen open.
        if (editing) {
            setEditMode(false);
        } else {
            // In single-list edit mode, the list is stored under a new ObjectHolder key, returned
            // as the "data" extra with RESULT_OK, and the screen finishes. In other modes, a
            // normal back is performed with no result set.
            if (singleListEdit) {
                List<UserItem> dataList = dataLists.get(0);
                Intent result = new Intent();
                String key = ObjectHolder.getInstance().putAndGenerateKey(dataList);
                result.putExtra("data", key);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
}
