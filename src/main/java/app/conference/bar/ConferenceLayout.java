/*
 * Shows conference participants in one of two ways: a ViewPager of grid pages holding up to
 * pageSize users each, or a single horizontal scrolling strip. onOrientationChanged switches
 * between them, choosing grid for the normal layout and the strip for the lecturer layout. Each
 * mode copies the bar's users list and pushes it into ConferenceGridAdapter instances through
 * loadUsers. updateUsers handles users added from a position on, and removeUsers drops users that
 * ConferenceStatus flags, pulling later users forward so earlier pages stay full. The updating,
 * suppressed and two scroll-idle flags make dispatchVisibility and removeUsers return early during
 * a mode switch, a pause refresh or a drag, and clicks and page changes go out through
 * ConferenceCallback.
 */
package app.conference.bar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.Logger;
import app.common.density.DensityUtil;
import app.conference.ui.ConferenceGridAdapter;
import app.conference.ui.ConferenceTopPagerAdapter;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.raldetra.model.ConferenceUser;
import com.raldetra.view.DotViewPager;
import com.raldetra.view.TouchRecyclerView;
import com.quaralia.ccim.R;

import conference.status.ConferenceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述: 视窗Bar
 * <p>
 */
public class ConferenceLayout extends BaseBar implements TouchRecyclerView.OnTouchClickCallBack {

    /**
     * grid pages the users through the ViewPager; list shows them all in the horizontal
     * RecyclerView.
     */
    public enum ViewMode {
        grid, list
    }

    public DotViewPager pager; //主会场分页
    public TouchRecyclerView listView; //简化会场文件列表
    public ConferenceTopPagerAdapter pagerAdapter; //主会场分页adapter
    public ConferenceGridAdapter listAdapter; //简化会场列表adapter
    public LinearLayoutManager listLayoutManager; //简化会场列表 布局管理器

    public List<ViewGroup> pages = new ArrayList<>(); //主会场分页视图列表
    public int currentPage; //主会场分页当前显示第几页
    public List<ConferenceGridAdapter> pageAdapters = new ArrayList<>(); //分页适配器
    public List<ConferenceGridAdapter> recycledAdapters = new ArrayList<>(); //缓存的适配器
    /**
     * Created and registered on the pager by the first populatePages call.
     */
    public PageChangeListener pageChangeListener;

    public boolean hasHeader; //是否有头部区

    public ViewMode viewMode = ViewMode.grid; //视窗显示模式

    /**
     * Static, so showGridMode and showListMode change the page size and column count for every
     * instance at once; list mode sets it to -1, and the page arithmetic in populatePages and
     * updateUsers is reached only from grid-mode branches.
     */
    public static int pageSize = 9; //分页尺寸
    public static int columnCount = 3; //列数

    public ConferenceLayout(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_page_bar;
    }

    @Override
    public void initViews() {
        pager = (DotViewPager) findView(R.id.vp);
        listView = (TouchRecyclerView) findView(R.id.rv);
    }

    /**
     * Forgets all page views and moves their adapters into recycledAdapters, leaving the pager
     * adapter untouched until the next setPages; the next populatePages then builds every page
     * afresh because no index matches an existing adapter any more.
     */
    public void clearPages() {
        if (pages != null) {
            pages.clear();
        }
        if (pageAdapters != null && pageAdapters.size() > 0) {
            recycledAdapters.addAll(pageAdapters);
        }
        if (pageAdapters != null) {
            pageAdapters.clear();
        }
        // Resets the strip's last resting position, so the next idle scroll that lands off the
        // first item triggers checkStreams again.
        lastScrollPosition = 0;
    }

    /**
     * Creates a page when index is negative or past the last adapter, otherwise refills the
     * adapter at index in place. With reload true the pager adapter is refreshed at once, which
     * needs pagerAdapter to exist already; populatePages passes false and refreshes once after its
     * loop. Every call reports the page count and currentPage to the listener.
     */
    public final void addPage(List<ConferenceUser> users, boolean reload, int index) {
        final ConferenceGridAdapter adapter;
        if (index < 0 || pageAdapters == null || pageAdapters.isEmpty() || pageAdapters.size() <= index) {
            // Each new page is its own TouchRecyclerView that reports touches to onTouchClick,
            // laid out on a six-span grid.
            TouchRecyclerView recyclerView = new TouchRecyclerView(context);
            recyclerView.setOnTouchClickCallBack(this);
            GridLayoutManager manager = new GridLayoutManager(context, 6);
            recyclerView.setLayoutManager(manager);
            adapter = new ConferenceGridAdapter(users);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                    ConferenceUser user = adapter.getData().get(position);
                    if (getListener() != null) {
                        // Looked up at click time rather than captured, so the reported page index
                        // follows the adapter's current position after removeUsers deletes earlier
                        // pages.
                        int index = pageAdapters.indexOf(adapter);
                        getListener(ConferenceCallback.class).onUserClick(index, position, user);
                    }
                }
            });

            adapter.setShowMode(orientation);
            adapter.setupSpanLookup();
            pageAdapters.add(adapter);
            adapter.setAdapterIndex(pageAdapters.size() - 1);
            recyclerView.setAdapter(adapter);
            pages.add(recyclerView);
        } else {
            adapter = pageAdapters.get(index);
            adapter.setUsers(users);
            // The "user" payload asks RecyclerView for a partial rebind through the adapter's
            // payload-aware binding instead of a full rebind.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "user");
        }
        if (reload) {
            pagerAdapter.setPages(pages);
            pagerAdapter.notifyDataSetChanged();
            // An offscreen limit equal to the page count keeps every page attached, so page
            // adapters stay bound while off screen.
            pager.setOffscreenPageLimit(pages.size());
        }
        if (getListener() != null) {
            getListener(ConferenceLayout.ConferenceCallback.class).onPagesChanged(pages.size(), currentPage);
        }
    }

    /**
     * Splits users into pageSize slices and maps slice i onto page i, reusing existing page
     * adapters and creating the rest. For 20 users with pageSize 9 there are 20 / 9 = 2 full pages
     * plus one for the remainder of 2, giving slices [0,9), [9,18) and [18,20). A null list is
     * ignored.
     */
    public void populatePages(List<ConferenceUser> users) {
        if (users == null) {
            return;
        }
        // The page listener is added once, however many times the pages are repopulated.
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
            pager.addOnPageChangeListener(pageChangeListener);
        }
        int rowCount = users.size() / pageSize;
        rowCount = users.size() % pageSize > 0 ? rowCount + 1 : rowCount;
        for (int i = 0; i < rowCount; i++) {
            int start = i * pageSize;
            int end = start + pageSize;
            if (end > users.size()) {
                end = users.size();
            }
            // Each slice is copied because subList is only a view backed by the caller's list.
            List<ConferenceUser> page = new ArrayList<>();
            page.addAll(users.subList(start, end));
            addPage(page, false, i);
        }
        if (pagerAdapter == null) {
            pagerAdapter = new ConferenceTopPagerAdapter();
        }
        pagerAdapter.setPages(pages);
        // The adapter is attached to the pager on the first call only; later calls just notify it
        // of the new page list.
        if (pager.getAdapter() == null) {
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        pager.setOffscreenPageLimit(pages.size());
        if (getListener() != null) {
            getListener(ConferenceLayout.ConferenceCallback.class).onPagesChanged(pages.size(), currentPage);
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The normal layout switches to grid mode and the lecturer layout to list mode; any other mode
     * leaves the view as it is.
     */
    @Override
    public void onOrientationChanged(ConferenceViewController.LayoutMode mode) {
        if (mode == ConferenceViewController.LayoutMode.normal) {
            showGridMode();
        }
        if (mode == ConferenceViewController.LayoutMode.lecturer) {
            showListMode();
        }
    }

    /**
     * Shows the paged grid of 9 users in 3 columns, stretches the pager to the full screen height
     * centred in its parent, and reloads a copy of the bar's users into the pages.
     */
    public void showGridMode() {
        // Set so dispatchVisibility and removeUsers return early while the pages are rebuilt;
        // loadUsers clears it at the end.
        updating = true;
        viewMode = ViewMode.grid;
        pager.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        pageSize = 9;
        columnCount = 3;
        // The cast requires the pager to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        params.height = DensityUtil.screenHeight;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pager.setLayoutParams(params);
        List<ConferenceUser> list = new ArrayList<>();
        list.addAll(users);
        loadUsers(list);
    }

    /**
     * Shows all users in one horizontal strip with 4 columns and no paging. The adapter, strip
     * height and layout manager are set up on the first call only, while the click and scroll
     * listeners are attached on every call; releaseAdapters removes the scroll listeners in list
     * mode.
     */
    public void showListMode() {
        updating = true;
        List<ConferenceUser> list = new ArrayList<>();
        list.addAll(users);
        pageSize = -1;
        columnCount = 4;
        viewMode = ViewMode.list;
        listView.setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
        if (listAdapter == null) {
            listAdapter = new ConferenceGridAdapter(list);
            listView.setAdapter(listAdapter);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            // The strip is one tile high: screen width over the 4 columns plus 12 dp, so a 1080 px
            // wide screen gives 270 px plus dp2px(12).
            params.height = DensityUtil.screenWidth / columnCount + DensityUtil.dp2px(12.0F);
            listView.setLayoutParams(params);
            listView.setOnTouchClickCallBack(this);
            listLayoutManager = new LinearLayoutManager(context);
            listLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listView.setLayoutManager(listLayoutManager);
        }
        // List items report their position as both the page and the index.
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ConferenceUser user = listAdapter.getData().get(position);
                if (getListener() != null) {
                    getListener(ConferenceCallback.class).onUserClick(position, position, user);
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Settling after a fling still counts as idle; only an active drag blocks
                // dispatchVisibility and removeUsers.
                listScrollIdle = newState != RecyclerView.SCROLL_STATE_DRAGGING;
                Logger.infoWithTag("jusng", "littleLayout:onScrollStateChanged:state=" + newState);
                // When the strip comes to rest, the adapter checks streams for the new first
                // visible item, but only if that item changed since the last rest, so repeated
                // idle states at the same spot do nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // newState is idle
                    int index = listLayoutManager.findFirstVisibleItemPosition();
                    if (index != lastScrollPosition) {
                        if (listAdapter != null) {
                            listAdapter.checkStreams(true, index);
                        }
                        lastScrollPosition = index;
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadUsers(list);
    }

    /**
     * A null or empty list loads nothing and clears updating.
     */
    public final void loadUsers(List<ConferenceUser> userList) {
        if (userList == null || userList.size() == 0) {
            updating = false;
            return;
        }
        // Grid mode goes through populatePages; in list mode nothing is loaded until showListMode
        // has created listAdapter.
        if (viewMode == ViewMode.grid) {
            populatePages(userList);
        } else if (listAdapter != null) {
            listAdapter.setShowMode(orientation);
            listAdapter.setUsers(userList);
            listAdapter.notifyItemRangeChanged(0, listAdapter.getItemCount(), "user");
        }
        // Cleared on every path, closing the updating window opened by showGridMode or
        // showListMode.
        updating = false;
    }

    /**
     * Brings the views up to date after users were added at position, rereading the bar's whole
     * users list. In list mode the adapter gets a fresh copy and only payloadChangedCount items
     * from position are rebound. In grid mode, missing pages are appended and the page that was
     * last before them is topped up; when no page is missing, the new users go onto the last page
     * if they fit and everything is repaged otherwise. position must not exceed the user count, or
     * subList throws.
     */
    public void updateUsers(int position, List<ConferenceUser> items, int payloadChangedCount) {
        if (viewMode == ViewMode.list) {
            if (listAdapter != null) {
                List<ConferenceUser> list = new ArrayList<>();
                list.addAll(users);
                listAdapter.setUsers(list);
                listAdapter.notifyItemRangeChanged(position, payloadChangedCount, "user");
            }
        } else {
            List<ConferenceUser> tlist = new ArrayList<>();
            tlist.addAll(users);
            int pageCount = tlist.size() / pageSize;
            int rod = tlist.size() % pageSize;
            pageCount = rod > 0 ? pageCount + 1 : pageCount;
            // Example with pageSize 9: the pages held 9 and 5 users (14 in all), position is 14
            // and there are now 20 users; pageCount is 3, so num is 1 and the new page takes users
            // [18,20).
            if (pages.size() < pageCount) {
                int num = pageCount - pages.size();
                for (int i = 0; i < num; i++) {
                    // pages.size() grows with each addPage call, so every new page starts pageSize
                    // users after the previous one.
                    int start = pages.size() * pageSize;
                    int end = start + pageSize;
                    if (end > tlist.size()) {
                        end = tlist.size();
                    }
                    List<ConferenceUser> sls = tlist.subList(start, end);
                    List<ConferenceUser> streSel = new ArrayList<>();
                    streSel.addAll(sls);
                    addPage(streSel, true, -1);
                }
                // The page that was last before the additions: adapter 1 with 5 users in the
                // example.
                ConferenceGridAdapter conferenceAdapter = pageAdapters.get(pageAdapters.size() - (num + 1));
                List<ConferenceUser> tempUsers = conferenceAdapter.getData();
                if (tempUsers.size() < pageSize) {
                    // Fills that page up to the boundary of the pages that existed before: (3 - 1)
                    // * 9 - 14 = 4, so users [14,18) are appended and page 1 holds 9.
                    int nums = (pageAdapters.size() - num) * pageSize - position;
                    List<ConferenceUser> list = new ArrayList<>();
                    list.addAll(tempUsers);
                    list.addAll(tlist.subList(position, nums + position));
                    conferenceAdapter.setUsers(list);
                    conferenceAdapter.notifyItemRangeChanged(0, list.size(), "user");
                }
            } else {
                //根据添加的数据的位置取处理
                ConferenceGridAdapter conferenceAdapter = pageAdapters.get(pageAdapters.size() - 1);
                List<ConferenceUser> tepUser = new ArrayList<>();
                final List<ConferenceUser> tempUsers = conferenceAdapter.getData();
                // Every user from position on is treated as new.
                List<ConferenceUser> user = tlist.subList(position, tlist.size());
                //当前分页有没有空余位置
                if (tempUsers.size() + user.size() <= pageSize) {
                    tepUser.addAll(tempUsers);
                    tepUser.addAll(user);
                    // For example, 5 users on the last page plus 3 new ones make 8, which fits in
                    // 9, so they are appended and rebound in place.
                    conferenceAdapter.setUsers(tepUser);
                    conferenceAdapter.notifyItemRangeChanged(0, tepUser.size(), "user");
                } else {
                    // Too many for the last page, so everything is repaged, reusing the existing
                    // adapters and adding pages as needed.
                    populatePages(tlist);
                }
            }
        }
    }

    /**
     * Reloads a copy of the bar's users through loadUsers in the current mode.
     */
    public void refreshUsers() {
        List<ConferenceUser> userList = new ArrayList<>();
        userList.addAll(users);
        loadUsers(userList);
    }

    /**
     * Calls releaseAll on the current mode's adapters only; in list mode it also removes every
     * scroll listener that showListMode attached.
     */
    public void releaseAdapters() {
        if (viewMode == ViewMode.list) {
            if (listAdapter != null) {
                listAdapter.releaseAll();
                listView.clearOnScrollListeners();
            }
        } else {
            if (pageAdapters != null && pageAdapters.size() > 0) {
                for (int i = 0; i < pageAdapters.size(); i++) {
                    pageAdapters.get(i).releaseAll();
                }
            }
        }
    }

    /**
     * Calls disposeAll on each grid page adapter and skips null entries; listAdapter is not
     * touched, whatever the mode.
     */
    public void resumeAdapters() {
        for (int i = 0; i < pageAdapters.size(); i++) {
            ConferenceGridAdapter adapter = pageAdapters.get(i);
            if (adapter == null) {
                continue;
            }
            adapter.disposeAll();
        }
    }

    /**
     * Calls refreshAll on the current mode's adapters while suppressed is set, so
     * dispatchVisibility and removeUsers return early if they are triggered during the refresh.
     */
    public void pauseAdapters() {
        suppressed = true;
        if (viewMode == ViewMode.list) {
            if (listAdapter != null) {
                listAdapter.refreshAll();
            }
        } else {
            for (int i = 0; i < pageAdapters.size(); i++) {
                ConferenceGridAdapter adapter = pageAdapters.get(i);
                adapter.refreshAll();
            }
        }
        suppressed = false;
    }

    /**
     * Reports a touch from a page or the strip to the listener as page -1, index -1 and no user;
     * in list mode with 4 or more users the touch is swallowed.
     */
    @Override
    public void onTouchClick() {
        if (getListener() != null) {
            if (viewMode == ViewMode.list && users != null && users.size() >= 4) {
                return;
            }
            getListener(ConferenceCallback.class).onUserClick(-1, -1, null);
        }
    }

    /**
     * First visible position of the strip at its last rest; the scroll listener compares against
     * it, and clearPages resets it to 0.
     */
    public int lastScrollPosition;

    /**
     * Forwards a visibility change to the adapters' checkStreams, unless updating, suppressed or a
     * drag is in progress. List mode passes the first visible item; grid mode passes the pager's
     * current page to every page adapter, not only the visible one.
     */
    public void dispatchVisibility(boolean isVisible) {
        if (updating) {
            return;
        }
        if (suppressed) {
            return;
        }
        if (viewMode == ViewMode.list) {
            if (!listScrollIdle) {
                return;
            }
            if (listAdapter != null) {
                listAdapter.checkStreams(isVisible, listLayoutManager.findFirstVisibleItemPosition());
            }
        } else {
            if (!pageScrollIdle) {
                return;
            }
            for (int i = 0; i < pageAdapters.size(); i++) {
                ConferenceGridAdapter adapter = pageAdapters.get(i);
                adapter.checkStreams(isVisible, pager.getCurrentItem());
            }
        }
    }

    /**
     * Drops every user that ConferenceStatus.shouldRemoveUser flags, releases their streams
     * through ConferenceManager, then calls filterUsers. It returns without doing anything while
     * updating, suppressed or dragging, or when the bar has no users.
     */
    public void removeUsers() {
        if (updating) {
            return;
        }
        if (suppressed) {
            return;
        }
        if (this.users == null || this.users.size() == 0) {
            return;
        }
        if (viewMode == ViewMode.list) {
            if (!listScrollIdle) {
                return;
            }

            // Iterates a copy, so removing from the adapter's live list does not skip the entry
            // that slides into the freed slot.
            List<ConferenceUser> users = new ArrayList<>();
            users.addAll(listAdapter.getData());
            for (int i = 0; i < users.size(); i++) {
                ConferenceUser user = users.get(i);
                boolean remove = ConferenceStatus.shouldRemoveUser(user);
                if (!remove) {
                    continue;
                }
                if (listAdapter != null) {
                    int index = listAdapter.getData().indexOf(user);
                    listAdapter.getData().remove(index);
                    listAdapter.notifyItemRemoved(index);
                    listAdapter.notifyItemRangeChanged(0, users.size() + 1, "user");
                }
                ConferenceManager.getInstance().releaseUserStreams(user);
            }
            // In list mode this runs even when nothing was removed, while the grid branch calls it
            // only on a change.
            filterUsers();
            return;
        }
        // The list branch returns, so the paged pass below runs only in grid mode.
        if (!pageScrollIdle) {
            return;
        }
        // In grid mode, removal keeps the pages packed: after a user leaves page i, the first user
        // of each later page moves back one page, and pages left empty are removed. With pages of
        // 9, 9 and 2, removing one user from page 0 leaves 8; page 0 then takes page 1's first
        // user and page 1 takes page 2's, ending at 9, 9 and 1. Any exception throws the pages
        // away and rebuilds them from the bar's users.
        try {
            boolean isChange = false;//是否有创删除
            // Snapshot of the adapters, taken again after each removal because pages may have been
            // dropped from pageAdapters.
            List<ConferenceGridAdapter> conferenceAdapters = new ArrayList<>();
            conferenceAdapters.addAll(pageAdapters);
            for (int i = 0; i < conferenceAdapters.size(); i++) {
                ConferenceGridAdapter conferenceAdapter = conferenceAdapters.get(i);
                List<ConferenceUser> tempUsers = conferenceAdapter.getData();
                List<ConferenceUser> tempLevels = new ArrayList<>();
                tempLevels.addAll(tempUsers);
                if (tempLevels.size() == 0) {
                    // With a header, the view for page i is taken to sit one slot later in pages,
                    // at i + 1.
                    if (hasHeader) {
                        pages.remove(i + 1);
                    } else {
                        pages.remove(i);
                    }

                    pageAdapters.remove(conferenceAdapter);
                    pagerAdapter.setPages(pages);
                    pagerAdapter.notifyDataSetChanged();
                    pager.setOffscreenPageLimit(pages.size());
                    // After a page is removed, the pager jumps back to the first page and the
                    // adapters recheck their streams.
                    if (pager.getCurrentItem() != 0) {
                        pager.setCurrentItem(0);
                    }
                    dispatchVisibility(true);
                    if (getListener() != null) {
                        getListener(ConferenceLayout.ConferenceCallback.class).onPagesChanged(pages.size(), currentPage);
                    }
                    continue;
                }
                // Walks a copy of the page's users and removes flagged ones from the adapter's
                // live list by their current index.
                for (int j = 0; j < tempLevels.size(); j++) {
                    ConferenceUser user = tempLevels.get(j);
                    boolean remove = ConferenceStatus.shouldRemoveUser(user);
                    if (!remove) {
                        continue;
                    }
                    int index = tempUsers.indexOf(user);
                    tempUsers.remove(index);
                    conferenceAdapter.notifyItemRemoved(index);
                    conferenceAdapter.notifyItemRangeChanged(0, tempUsers.size() + 1, "user");
                    ConferenceManager.getInstance().releaseUserStreams(user);
                    conferenceAdapters = new ArrayList<>();
                    conferenceAdapters.addAll(pageAdapters);
                    isChange = true;
                    // The cascade starts at the page that lost a user and stops at the last page,
                    // which has no next page to pull from.
                    int k = i;
                    while (k < conferenceAdapters.size()) {
                        if (k + 1 >= conferenceAdapters.size()) {
                            break;
                        }
                        ConferenceGridAdapter conferenceAdapter1 = conferenceAdapters.get(k);
                        List<ConferenceUser> tempUsers1 = conferenceAdapter1.getData();
                        ConferenceGridAdapter nextConferenceAdapter = conferenceAdapters.get(k + 1);
                        List<ConferenceUser> tempUsers2 = nextConferenceAdapter.getData();
                        //如果此页后面没有数据
                        if (tempUsers2.size() == 0) {
                            // An already empty next page is removed and the walk moves on.
                            if (hasHeader) {
                                pages.remove(k + 2);
                            } else {
                                pages.remove(k + 1);
                            }

                            pageAdapters.remove(nextConferenceAdapter);
                            pagerAdapter.setPages(pages);
                            pagerAdapter.notifyDataSetChanged();
                            pager.setOffscreenPageLimit(pages.size());
                            if (pager.getCurrentItem() != 0) {
                                pager.setCurrentItem(0);
                            }
                            dispatchVisibility(true);
                            if (getListener() != null) {
                                getListener(ConferenceLayout.ConferenceCallback.class).onPagesChanged(pages.size(), currentPage);
                            }
                            k++;
                            continue;
                        }
                        //向前面填充数据
                        ConferenceUser lastItem = tempUsers2.remove(0);
                        // The next page's first user moves to the end of page k, refilling the
                        // slot just freed.
                        tempUsers1.add(lastItem);
                        conferenceAdapter1.setUsers(tempUsers1);
                        conferenceAdapter1.notifyItemRangeChanged(0, tempUsers1.size(), "user");
                        //向后面的删除数据
                        nextConferenceAdapter.notifyItemRemoved(0);
                        nextConferenceAdapter.notifyItemRangeChanged(0, tempUsers2.size() + 1, "user");
                        // After the increment, the next page's view sits at index k in pages, or k
                        // + 1 with a header, which is what the removal below uses.
                        k++;
                        Logger.infoWithTag("jusng", "conferenceAdapter==" + conferenceAdapter + ";nextConferenceAdapter=" + nextConferenceAdapter + ";j==" + i + ";k==" + j);
                        //如果此页面为空就删除此页面
                        if (tempUsers2.size() == 0) {
                            if (hasHeader) {
                                pages.remove(k + 1);
                            } else {
                                pages.remove(k);
                            }

                            pageAdapters.remove(nextConferenceAdapter);
                            pagerAdapter.setPages(pages);
                            pagerAdapter.notifyDataSetChanged();
                            pager.setOffscreenPageLimit(pages.size());
                            if (pager.getCurrentItem() != 0) {
                                pager.setCurrentItem(0);
                            }
                            dispatchVisibility(true);
                            if (getListener() != null) {
                                getListener(ConferenceLayout.ConferenceCallback.class).onPagesChanged(pages.size(), currentPage);
                            }
                            // Once the last page empties there is nothing further to shift, so the
                            // cascade ends.
                            break;
                        }
                    }
                }
            }
            // filterUsers runs only when at least one user was removed in grid mode.
            if (isChange) {
                filterUsers();
                Logger.infoWithTag("jusng", "isChange:--------------" + isChange);
            }

        } catch (Exception e) {
            // Rebuilds from scratch: filter the users, drop all pages, then reload the users into
            // fresh adapters.
            Logger.infoWithTag("jusng", "removeUsers:rebuild pages after error:" + e);
            filterUsers();
            clearPages();
            refreshUsers();
        }
    }

    public boolean pageScrollIdle = true; //分页是否未处于拖动状态
    public boolean listScrollIdle = true; //列表是否未处于拖动状态
    /**
     * Set only for the duration of pauseAdapters.
     */
    public boolean suppressed; //视频集合是否允许操作
    /**
     * Set by showGridMode and showListMode and cleared when loadUsers finishes.
     */
    public boolean updating; //是否需要进行页面更新操作

    /**
     * Tracks the selected grid page, reports it to the listener and keeps pageScrollIdle in step
     * with the pager's drag state.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            Logger.infoWithTag("jusng", "MyOnPageChangeListener:onPageSelected:position=" + position);
            currentPage = position;
            if (getListener() != null) {
                getListener(ConferenceLayout.ConferenceCallback.class).onPagesChanged(pages.size(), currentPage);
            }
            ConferenceGridAdapter cgad = pageAdapters.get(position);
            int count = cgad.getHolders().size();
            // If the selected page's adapter has no view holders yet and is not compact, the pager
            // adapter is reattached and the page reselected so the pager rebuilds its page views;
            // the flag is set first so a selection fired by that reset does not repeat it.
            if (count == 0 && !cgad.isCompact()) {
                cgad.setCompact(true);
                Logger.infoWithTag("jusng", "MyOnPageChangeListener:onPageSelected:setCurrentItem=" + position);
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(position);
            }
            // Every page adapter, not just the selected one, is told the new current page.
            for (int i = 0; i < pageAdapters.size(); i++) {
                ConferenceGridAdapter adapter = pageAdapters.get(i);
                adapter.checkStreams(true, currentPage);
            }
        }

        /**
         * Only a drag clears pageScrollIdle; settling and idle both set it.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            //state的状态有三个，0表示什么都没做，1正在滑动，2滑动完毕
            pageScrollIdle = state != ViewPager.SCROLL_STATE_DRAGGING;
            Logger.infoWithTag("jusng", "MyOnPageChangeListener:onPageScrollStateChanged:state=" + state);
        }
    }

    /**
     * Callbacks this bar sends through getListener.
     */
    public interface ConferenceCallback extends BarListener {

        /**
         * In grid mode page and index are the page adapter's position and the item position; list
         * mode passes the same position twice, and onTouchClick sends -1, -1 with a null user.
         */
        void onUserClick(int page, int index, ConferenceUser user);

        /**
         * Sent with the page count and currentPage whenever pages are added, removed or selected.
         */
        void onPagesChanged(int pages, int currentPage);
    }
}
