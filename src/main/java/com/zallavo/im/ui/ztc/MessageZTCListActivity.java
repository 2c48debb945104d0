/*
 * Lists ZTC messages of one ZTCType, atme or follow, chosen by an intent extra, in a vertical
 * RecyclerView. A ZtcCallbackPresenter requests data, and results come back through onListResult,
 * which fills the adapter, toggles its bottom description and shows or hides the empty text.
 * onResume asks for a full load on the first visit and a cache load afterwards. Only the follow
 * type stays on full loads and pages older messages as the user scrolls to the end. scrollOffset
 * is shared between the scroll listener's two callbacks to tell whether the last gesture moved
 * down. Leaving with back records a view time for the current type.
 */
package com.zallavo.im.ui.ztc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.search.MsgHit;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.contact.follow.FollowContactActivity;
import com.zallavo.im.ui.ztc.adapter.MessageZTCAdapter;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;

import app.ztc.listener.ZtcCallback;
import app.ztc.listener.ZtcCallbackPresenter;
import app.ztc.listener.ZtcView;
import app.core.im.util.ClickGuard;
import app.widget.iconfont.IconFontDrawable;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageZTCListActivity extends BaseActivity implements ZtcView {

    public static final Companion companion = new Companion();
    @Nullable
    public MessageZTCAdapter adapter;
    /**
     * Cleared after the first onResume for every type except follow, so follow reloads fully on
     * each resume.
     */
    public boolean firstLoad = true;
    @Nullable
    public LinearLayoutManager layoutManager;
    @Nullable
    public ZtcCallback presenter;
    /**
     * Sum of dy since the list last went idle; a positive value means the gesture scrolled down
     * overall.
     */
    public int scrollOffset;
    @NotNull
    public MessageZTCManager.ZTCType type = MessageZTCManager.ZTCType.atme;
    /**
     * Lazily created map from view id to View, used by findViewCached.
     */
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public final void start(@NotNull Context context, @NotNull MessageZTCManager.ZTCType type) {
            // The launch only happens when ClickGuard.isAllowed returns true.
            if (ClickGuard.isAllowed()) {
                Intent intent = new Intent(context, MessageZTCListActivity.class);
                // Sent as an ordinal and decoded in onCreate by indexing ZTCType.values().
                intent.putExtra("type", type.ordinal());
                context.startActivity(intent);
            }
        }
    }

    @Nullable
    public final MessageZTCAdapter getAdapter() {
        return this.adapter;
    }

    @Nullable
    public final LinearLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public final int getScrollOffset() {
        return this.scrollOffset;
    }

    @Nullable
    public final ZtcCallback getPresenter() {
        return this.presenter;
    }

    @NotNull
    public final MessageZTCManager.ZTCType getType() {
        return this.type;
    }

    public final void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void onListResult(@NotNull MessageZTCManager.ZTCType type, @Nullable Object data, @Nullable String info, boolean silent) {
        if (this.type == type) {
            if (data != null) {
                if (!silent) {
                    int totalCount;
                    if (info != null) {
                        totalCount = Integer.parseInt(info);
                    } else {
                        totalCount = 0;
                    }
                    List list = (List) data;
                    int size = list.size();
                    MessageZTCAdapter ztcAdapter = this.adapter;
                    if (ztcAdapter != null) {
                        // The bottom description is turned on first and turned off again below if
                        // the server reports more messages than the list holds. Example: total 50
                        // with 20 returned disables it; total 20 with 20 returned, or a null info
                        // giving 0, leaves it on.
                        ztcAdapter.setEnableBottomDesc(true);
                    }
                    // More messages exist than were returned, so no bottom description yet
                    if (totalCount > 0 && totalCount > size) {
                        MessageZTCAdapter moreAdapter = this.adapter;
                        if (moreAdapter != null) {
                            moreAdapter.setEnableBottomDesc(false);
                        }
                    }
                    BaseQuickAdapter quickAdapter = this.adapter;
                    if (quickAdapter != null) {
                        quickAdapter.setNewData(list);
                    }
                    // Only a non-silent result updates the empty text, with wording chosen by
                    // type.
                    if (list.size() == 0) {
                        TextView emptyView = (TextView) findViewCached(R.id.tv_empty);
                        emptyView.setVisibility(View.VISIBLE);
                        if (this.type == MessageZTCManager.ZTCType.follow) {
                            TextView followEmptyView = (TextView) findViewCached(R.id.tv_empty);
                            followEmptyView.setText(getResources().getString(R.string.msg_ztc_no_follow_message));
                        }
                        if (this.type == MessageZTCManager.ZTCType.atme) {
                            TextView atMeEmptyView = (TextView) findViewCached(R.id.tv_empty);
                            atMeEmptyView.setText(getResources().getString(R.string.msg_ztc_no_message));
                        }
                    } else {
                        TextView emptyView = (TextView) findViewCached(R.id.tv_empty);
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // Silent path: the same count and data handling as above, but the empty text
                    // is left as it is.
                    int totalCount;
                    if (info != null) {
                        totalCount = Integer.parseInt(info);
                    } else {
                        totalCount = 0;
                    }
                    List list = (List) data;
                    int size = list.size();
                    MessageZTCAdapter ztcAdapter = this.adapter;
                    if (ztcAdapter != null) {
                        ztcAdapter.setEnableBottomDesc(true);
                    }
                    if (totalCount > 0 && totalCount > size) {
                        MessageZTCAdapter moreAdapter = this.adapter;
                        if (moreAdapter != null) {
                            moreAdapter.setEnableBottomDesc(false);
                        }
                    }
                    BaseQuickAdapter quickAdapter = this.adapter;
                    if (quickAdapter != null) {
                        quickAdapter.setNewData(list);
                    }
                }
            } else if (!silent) {
                // Failed non-silent load: the empty text is hidden and info, if any, is toasted; a
                // silent failure changes nothing.
                TextView emptyView = (TextView) findViewCached(R.id.tv_empty);
                emptyView.setVisibility(View.GONE);
                if (info != null) {
                    Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stores when this type was last viewed before leaving; only atme and follow have a time
        // to store.
        if (this.type == MessageZTCManager.ZTCType.atme) {
            MessageZTCManager.INSTANCE.updateLookTime();
        }
        if (this.type == MessageZTCManager.ZTCType.follow) {
            MessageZTCManager.INSTANCE.updateFollowTime();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_msg_ztc_list);
        // The presenter reports back to this activity through the ZtcView interface.
        this.presenter = new ZtcCallbackPresenter(this);
        // A missing extra falls back to atme; an ordinal outside the enum would make
        // values()[intExtra] throw.
        int intExtra = getIntent().getIntExtra("type", MessageZTCManager.ZTCType.atme.ordinal());
        MessageZTCManager.ZTCType[] values = MessageZTCManager.ZTCType.values();
        this.type = values[intExtra];
        setTitle(this.type.getTitle());
        this.adapter = new MessageZTCAdapter();
        this.layoutManager = new LinearLayoutManager(this);
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager != null) {
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv);
        recyclerView.setLayoutManager(this.layoutManager);
        recyclerView = (RecyclerView) findViewCached(R.id.rv);
        recyclerView.setAdapter(this.adapter);
        ((RecyclerView) findViewCached(R.id.rv)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView.SCROLL_STATE_IDLE, so the checks run once each time a scroll
                // comes to rest.
                if (newState == 0) {
                    // Near the end of the followed list after scrolling down: load older messages
                    if (MessageZTCListActivity.this.getScrollOffset() > 0) {
                        LinearLayoutManager manager = MessageZTCListActivity.this.getLayoutManager();
                        int findLastVisibleItemPosition = manager.findLastVisibleItemPosition();
                        BaseQuickAdapter listAdapter = MessageZTCListActivity.this.getAdapter();
                        // Loads more only for follow, and only when the last visible position is
                        // within two of the item count. Example: 20 items and last visible 18
                        // gives 18 >= 18, so a request is made. The last item's svr_msg_id is
                        // passed as the cursor, in net mode.
                        if (findLastVisibleItemPosition >= listAdapter.getItemCount() - 2
                                && MessageZTCListActivity.this.getType() == MessageZTCManager.ZTCType.follow) {
                            BaseQuickAdapter dataAdapter = MessageZTCListActivity.this.getAdapter();
                            List listData = dataAdapter.getData();
                            BaseQuickAdapter countAdapter = MessageZTCListActivity.this.getAdapter();
                            Object last = listData.get(countAdapter.getItemCount() - 1);
                            String lastMsgId = String.valueOf(((MsgHit) last).getSvr_msg_id());
                            ZtcCallback listPresenter = MessageZTCListActivity.this.getPresenter();
                            if (listPresenter != null) {
                                listPresenter.requestList(MessageZTCListActivity.this.getType(), MessageZTCManager.LoadMode.net, lastMsgId);
                            }
                        }
                    }
                    // Reset on every idle, so the next gesture's direction is measured from zero.
                    MessageZTCListActivity.this.setScrollOffset(0);
                }
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                MessageZTCListActivity activity = MessageZTCListActivity.this;
                // Accumulates vertical movement; upward scrolls subtract, so a gesture that ends
                // where it began leaves 0 and triggers no load.
                activity.setScrollOffset(activity.getScrollOffset() + dy);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(@Nullable Menu menu) {
        // Only the follow list gets a title-bar icon, which opens FollowContactActivity.
        if (this.type == MessageZTCManager.ZTCType.follow) {
            MenuItem item = menu.add(R.string.chat_item_follow);
            IconFontDrawable iconDrawable = new IconFontDrawable(this, getString(R.string.icon_menu_follow));
            iconDrawable.useDefaultSize();
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the icon in the bar rather than in
            // the overflow menu.
            item.setIcon(iconDrawable).setShowAsActionFlags(2).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                    FollowContactActivity.start(MessageZTCListActivity.this);
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume requests LoadMode.all; later resumes read from cache, unless the type
        // is follow.
        if (this.firstLoad) {
            ZtcCallback ztcCallback = this.presenter;
            if (ztcCallback != null) {
                ZtcCallback.ZtcCallbackDefaults.requestList(ztcCallback, this.type, MessageZTCManager.LoadMode.all, null, 4, null);
            }
        } else {
            ZtcCallback ztcCallback2 = this.presenter;
            if (ztcCallback2 != null) {
                ZtcCallback.ZtcCallbackDefaults.requestList(ztcCallback2, this.type, MessageZTCManager.LoadMode.cache, null, 4, null);
            }
        }
        // firstLoad is cleared only after the request above, so the first visit still gets the
        // full load.
        if (this.type != MessageZTCManager.ZTCType.follow) {
            this.firstLoad = false;
        }
    }

    /**
     * Looks up each id once and then serves it from the map. A null result from findViewById is
     * stored, but because get also returns null it is looked up again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }
}
