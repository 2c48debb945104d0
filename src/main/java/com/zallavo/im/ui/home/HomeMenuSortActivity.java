/*
 * Lets the user reorder home menu entries in a draggable list while a grid previews the leading
 * entries. onCreate turns every action from HomeMenuController into a MenuSortItem, then gives
 * those items to the list adapter and, through buildPreviewItems, to the preview grid. After each
 * reorder the adapter's listener clears and refills previewItems in place, then refreshes the
 * grid. The finish menu item calls saveSort. saveSort rejects an order whose first entry has no
 * fragment. Otherwise it stores the ordered keys as JSON under a per-user preference key, asks the
 * controller to re-sort and closes the screen.
 */
package com.zallavo.im.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.home.model.HomeMenuAction;
import com.zallavo.im.ui.home.model.MenuSort;
import com.zallavo.im.ui.home.model.MenuSortItem;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.home.menu.HomeMenuController;
import app.home.menu2.MenuSortAdapter;
import app.home.menu2.MenuSortPreviewAdapter;
import app.common.JsonHelper;
import app.common.PreferenceUtils;
import app.dialog2.DialogUtils;
import app.titlebar.TitleMenuHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tab菜单排序页
 */
public final class HomeMenuSortActivity extends BaseActivity {

    /**
     * Holds the static launcher; the constructor argument is ignored.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * One Toast reused for fixed-item warnings; stays null until the first warning.
     */
    @Nullable
    public Toast toast;
    /**
     * Draggable list adapter whose data order is what saveSort persists; null until onCreate
     * assigns it.
     */
    public MenuSortAdapter adapter;
    /**
     * Stays null when the initial preview is empty and the grid is hidden, so every use
     * null-checks it.
     */
    public MenuSortPreviewAdapter previewAdapter;
    /**
     * Lazily created map from view id to looked-up view, used only by findViewByIdCached.
     */
    public HashMap viewCache;
    /**
     * List handed to the preview adapter; it is cleared and refilled rather than reassigned.
     */
    @NotNull
    public List<MenuSortItem> previewItems = new ArrayList<>();

    /**
     * Static forwarders that let the anonymous listeners below reach instance members; each only
     * delegates.
     */
    public static final List previewItemsFor(HomeMenuSortActivity act, List list) {
        return act.buildPreviewItems(list);
    }

    public static final MenuSortAdapter adapterOf(HomeMenuSortActivity act) {
        return act.adapter;
    }

    public static final MenuSortPreviewAdapter previewAdapterOf(HomeMenuSortActivity act) {
        return act.previewAdapter;
    }

    public static final void onFinishClicked(HomeMenuSortActivity act) {
        act.saveSort();
    }

    /**
     * 取前若干个菜单作为预览，必要时追加"更多"入口
     */
    public final List<MenuSortItem> buildPreviewItems(List<MenuSortItem> items) {
        // Caps how many leading items are copied, e.g. 4 with 6 items copies items 0-3, then
        // appends a more entry if hasOverflowEntry, giving 5.
        int previewCount = HomeMenuController.shared.getVisibleMenuCount();

        List<MenuSortItem> previews = new ArrayList<>();
        // Math.min keeps subList in range when there are fewer items than previewCount; addAll
        // copies the elements into a new list.
        previews.addAll(items.subList(0, Math.min(previewCount, items.size())));
        if (HomeMenuController.shared.hasOverflowEntry()) {
            // Appended after the copied items, so the preview can hold previewCount + 1 entries.
            previews.add(new MenuSortItem(HomeMenuController.shared.createMoreAction()));
        }

        return previews;
    }

    /**
     * Returns silently when the adapter or its data is null; nothing is saved and the screen stays
     * open.
     */
    public final void saveSort() {
        MenuSortAdapter sortAdapter = this.adapter;
        if (sortAdapter == null) {
            return;
        }
        List data = sortAdapter.getData();
        if (data == null) {
            return;
        }

        // 第一个菜单必须是页面类型
        if (data.size() > 0 && ((MenuSortItem) data.get(0)).getHomeMenuAction().getFragment() == null) {
            String title = ((MenuSortItem) data.get(0)).getHomeMenuAction().getTitle();
            // Titles longer than 5 characters are cut, e.g. "Settings" becomes "Setti...".
            if ((title != null ? title.length() : 0) > 5) {
                title = title != null ? title.subSequence(0, 5) + "..." : null;
            }

            String format = this.getString(R.string.menu_sort_first_not_allow);
            Object[] args = new Object[]{title};
            String message = String.format(format, Arrays.copyOf(args, args.length));
            // OK-only dialog closed by DismissListener; the activity stays open so the order can
            // be changed.
            DialogUtils.showConfirmDialog(this.mContext, message, null, null, this.getString(R.string.ok), null, DismissListener.INSTANCE, true).show();
            return;
        }

        // Keys are collected in adapter order, so index 0 is the first menu.
        ArrayList<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data, 10));
        Iterator iterator = data.iterator();

        while (iterator.hasNext()) {
            MenuSortItem item = (MenuSortItem) iterator.next();
            keys.add(item.getHomeMenuAction().getKey());
        }

        // An empty key list skips the write and the finish, leaving the screen open.
        if (!keys.isEmpty()) {
            MenuSort sort = new MenuSort();
            sort.setSorts(keys);
            // Fixed prefix plus the current uid gives each account its own entry, e.g. uid 42
            // gives "menu_config_sort42".
            String key = "menu_config_sort" + KKClient.getService(AuthService.class).getUid();
            PreferenceUtils.putToolPreference(key, JsonHelper.gson.toJson(sort));
            // Called only after the new order has been written to preferences.
            HomeMenuController.shared.resortMenus();
            this.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home_menu_sort);
        this.setTitle(this.getString(R.string.menu_sort_title));
        RecyclerView sortView = (RecyclerView) this.findViewByIdCached(R.id.recyclerSort);
        sortView.setLayoutManager(new LinearLayoutManager(this));
        // Each action becomes one sort item, in the order the controller returns them.
        List<HomeMenuAction> actions = HomeMenuController.shared.buildAllActions();
        List<MenuSortItem> sortItems = new ArrayList<>();
        Iterator<HomeMenuAction> actionIterator = actions.iterator();

        while (actionIterator.hasNext()) {
            HomeMenuAction action = actionIterator.next();
            sortItems.add(new MenuSortItem(action));
        }

        this.adapter = new MenuSortAdapter(sortItems);
        MenuSortAdapter sortAdapter = this.adapter;
        // adapter was just assigned above, so this check always passes.
        if (sortAdapter != null) {
            sortAdapter.setListener(new MenuSortAdapter.MenuSortListener() {
                @Override
                public void onMenuSortChanged() {
                    // Skipped when adapter data is null or empty, which leaves the previous
                    // preview in place.
                    List adapterData = null;
                    BaseQuickAdapter currentAdapter = HomeMenuSortActivity.adapterOf(HomeMenuSortActivity.this);
                    if (currentAdapter != null) {
                        adapterData = currentAdapter.getData();
                    }

                    if (adapterData != null && !adapterData.isEmpty()) {
                        // Clearing and refilling the same list object keeps the reference the
                        // preview adapter was constructed with.
                        HomeMenuSortActivity.this.getPreviewItems().clear();
                        HomeMenuSortActivity.this.getPreviewItems().addAll(HomeMenuSortActivity.previewItemsFor(HomeMenuSortActivity.this, adapterData));
                        RecyclerView.Adapter preview = HomeMenuSortActivity.previewAdapterOf(HomeMenuSortActivity.this);
                        // Null when the initial preview was empty; the grid then stays hidden and
                        // is never refreshed.
                        if (preview != null) {
                            preview.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFixedItemMoved(@Nullable String fixedId) {
                    // Ids longer than 3 characters are cut, e.g. "Home" becomes "Hom..."; a null
                    // id is formatted as an empty string.
                    if ((fixedId != null ? fixedId.length() : 0) > 3) {
                        fixedId = fixedId != null ? fixedId.subSequence(0, 3) + "..." : null;
                    }

                    String format = HomeMenuSortActivity.this.getString(R.string.menu_sort_not_first);
                    Object[] args = new Object[]{fixedId != null ? fixedId : ""};
                    String content = String.format(format, Arrays.copyOf(args, args.length));
                    // One Toast is created and then reused. Later moves change its text and
                    // duration, so the message is replaced rather than queued.
                    if (HomeMenuSortActivity.this.getToast() == null) {
                        HomeMenuSortActivity activity = HomeMenuSortActivity.this;
                        activity.setToast(Toast.makeText(activity, content, Toast.LENGTH_SHORT));
                    } else {
                        Toast current = HomeMenuSortActivity.this.getToast();
                        if (current != null) {
                            current.setDuration(Toast.LENGTH_SHORT);
                        }
                        Toast textToast = HomeMenuSortActivity.this.getToast();
                        if (textToast != null) {
                            textToast.setText(content);
                        }
                    }

                    Toast shown = HomeMenuSortActivity.this.getToast();
                    if (shown != null) {
                        shown.show();
                    }
                }
            });
        }

        // Orientation 1 is DividerItemDecoration.VERTICAL, matching the vertical
        // LinearLayoutManager.
        DividerItemDecoration mHelper = new DividerItemDecoration(this, 1);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_divide_decorate);
        // Without the drawable, the decoration keeps its default divider.
        if (drawable != null) {
            mHelper.setDrawable(drawable);
        }
        ((RecyclerView) this.findViewByIdCached(R.id.recyclerSort)).addItemDecoration(mHelper);
        sortView = (RecyclerView) this.findViewByIdCached(R.id.recyclerSort);
        sortView.setAdapter(this.adapter);
        // Initial preview is built from the same items as the list, before any reorder.
        this.previewItems.addAll(this.buildPreviewItems(sortItems));
        // An empty preview hides the grid and leaves previewAdapter null.
        if (this.previewItems.isEmpty()) {
            RecyclerView previewView = (RecyclerView) this.findViewByIdCached(R.id.recyclerPreview);
            previewView.setVisibility(View.GONE);
        } else {
            // Span count equals getDisplayItemCount, so the preview wraps after that many items
            // per row.
            int displayItemCount = HomeMenuController.shared.getDisplayItemCount();
            RecyclerView previewView = (RecyclerView) this.findViewByIdCached(R.id.recyclerPreview);
            previewView.setLayoutManager(new GridLayoutManager(this, displayItemCount));

            this.previewAdapter = new MenuSortPreviewAdapter(this.previewItems);
            previewView = (RecyclerView) this.findViewByIdCached(R.id.recyclerPreview);
            previewView.setAdapter(this.previewAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        // The single text item is the only path to saveSort.
        TitleMenuHelper.inflateSingleTextMenu(this.getMenuInflater(), menu, this.getString(R.string.finish), new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                HomeMenuSortActivity.onFinishClicked(HomeMenuSortActivity.this);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @NotNull
    public final List<MenuSortItem> getPreviewItems() {
        return this.previewItems;
    }

    @Nullable
    public final Toast getToast() {
        return this.toast;
    }

    public final void setToast(@Nullable Toast toast) {
        this.toast = toast;
    }

    /**
     * Static entry point that forwards to Companion.launch.
     */
    public static final void start(@Nullable Context context) {
        Companion.launch(context);
    }

    /**
     * A null result from findViewById is stored too, but get then returns null again, so the
     * lookup repeats on later calls.
     */
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        public final void launch(@Nullable Context context) {
            // A null context starts nothing.
            if (context != null) {
                context.startActivity(new Intent(context, HomeMenuSortActivity.class));
            }
        }
    }
}
