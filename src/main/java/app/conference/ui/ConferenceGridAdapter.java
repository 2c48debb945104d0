/*
 * Drives the grid of participant tiles. Every bound holder is kept in holders, so releaseAll,
 * disposeAll, checkStreams and refreshAll can act on all tiles at once. onBindViewHolder sizes
 * each tile for the layout mode, then calls the base bind, which reaches convertPayloads to attach
 * the user. The item count is capped at ConferenceLayout.pageSize, and span sizes come from
 * getSpanSize2 once setupSpanLookup has run.
 */
package app.conference.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.raldetra.adapter.ConferenceHolder;
import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;

import app.common.density.DensityUtil;
import app.conference.bar.ConferenceLayout;
import app.conference2.ConferenceViewController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConferenceGridAdapter extends BaseQuickAdapter<ConferenceUser, ConferenceHolder> {

    /**
     * Holders are added on bind and never removed in this class, so the list covers every holder
     * that has ever been bound.
     */
    public List<ConferenceHolder> holders = Collections.synchronizedList(new ArrayList<>());
    /**
     * A null mode takes the non-lecturer sizing branch in onBindViewHolder.
     */
    public ConferenceViewController.LayoutMode showMode;
    public boolean compact;
    public int adapterIndex;
    /**
     * Set while checkStreams loops, so a nested call made during the loop returns at once.
     */
    public boolean updating;


    public ConferenceGridAdapter(@Nullable List<ConferenceUser> mData) {
        super(R.layout.item_conference, mData);
        InitAttachOption.getDefult();
        holders.clear();
    }

    @Override
    public void convert(ConferenceHolder holder, ConferenceUser item) {
        convertPayloads(holder, item, null);
    }

    @Override
    public void convertPayloads(@NonNull ConferenceHolder holder, ConferenceUser item, @NonNull List<Object> payloads) {
        if (item != null) {
            // A holder rebound to a different uid disposes its previous user first; a rebind with
            // the same uid keeps the existing state.
            if (holder.conferenceUser != null && holder.conferenceUser.getUid() != item.getUid()) {
                holder.dispose(true);
            }
            holder.setConferenceUser(item);
            holder.setAdapterIndex(adapterIndex);
            holder.refreshUser();
        }
    }

    public void releaseAll() {
        // releaseAll passes false to dispose, while disposeAll passes true, the same flag
        // convertPayloads uses when a holder changes user.
        for (ConferenceHolder holder : holders) {
            holder.dispose(false);
        }
    }

    public void disposeAll() {
        for (ConferenceHolder holder : holders) {
            holder.dispose(true);
        }
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    // Span count per item in a 6-column grid
    public int getSpanSize2(int position) {
        // Examples: 1 user gets span 6, a full row. 2 or 4 users get 3 each, two per row. With 3
        // users, positions 0 and 1 get 3 and position 2 gets 6 on its own row. 5 or more users get
        // 2, three per row. The size is taken from the full data, not the page-capped count.
        int itemCount = getData().size();
        if (itemCount >= 5) return 2;
        if (itemCount == 1) return 6;
        if (itemCount > 0 && position == 2 && itemCount == 3) {
            return 6;
        }
        return 3;
    }

    public void setupSpanLookup() {
        // Until this is called, getSpanSize2 has no effect on the layout.
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return getSpanSize2(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            count = super.getItemCount();
            // Example: with pageSize 9 and 12 users, only 9 items are shown. A pageSize of 0 or
            // less means no cap. If super throws, 0 is returned.
            if (ConferenceLayout.pageSize > 0 && count > ConferenceLayout.pageSize) {
                return ConferenceLayout.pageSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Replaces the data without notifying, so the caller must trigger a refresh.
     */
    public void setUsers(List<ConferenceUser> data) {
        mData = data;
    }

    public List getHolders() {
        return holders;
    }

    public void checkStreams(boolean localtopremote, int adapterIndex) {
        if (updating) return;
        updating = true;
        for (ConferenceHolder holder : holders) {
            holder.checkStream(localtopremote, adapterIndex);
        }
        updating = false;
    }

    public void setAdapterIndex(int adapterIndex) {
        this.adapterIndex = adapterIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull ConferenceHolder holder, int position) {
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(@NonNull ConferenceHolder holder, int position, @NonNull List<Object> payloads) {
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        holder.setPosition(position);
        int count = getData().size();
        // Base size is the screen width divided by the column count; for example, 1080 px with 4
        // columns gives 270 px.
        int itemSize = DensityUtil.screenWidth / ConferenceLayout.columnCount;
        // Lecturer mode makes both root and avatar fixed squares of itemSize, and gives the first
        // tile a 7 dp left margin instead of 3 dp.
        if (showMode == ConferenceViewController.LayoutMode.lecturer) {
            View rootView = holder.getView(R.id.rl_user_root);
            ViewGroup.LayoutParams myLayoutParams = rootView.getLayoutParams();
            myLayoutParams.height = itemSize;
            myLayoutParams.width = itemSize;
            View avatarView = holder.getView(R.id.rl_avatar);
            RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
            if (position == 0) {
                avatarLayoutParams.leftMargin = DensityUtil.dpToPx(7);
                avatarLayoutParams.rightMargin = DensityUtil.dpToPx(3);
                avatarLayoutParams.topMargin = DensityUtil.dpToPx(3);
                avatarLayoutParams.bottomMargin = DensityUtil.dpToPx(3);
            } else {
                avatarLayoutParams.leftMargin = DensityUtil.dpToPx(3);
                avatarLayoutParams.rightMargin = DensityUtil.dpToPx(3);
                avatarLayoutParams.topMargin = DensityUtil.dpToPx(3);
                avatarLayoutParams.bottomMargin = DensityUtil.dpToPx(3);
            }
        } else {
            // In the other modes, 1 to 4 users get half-width avatars, for example 540 px on a
            // 1080 px screen.
            if (count > 0 && count <= 4) {
                itemSize = DensityUtil.screenWidth / 2;
            }
            View rootView = holder.getView(R.id.rl_user_root);
            ViewGroup.LayoutParams myLayoutParams = rootView.getLayoutParams();
            // Only the avatar is sized as a square.
            myLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            myLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            View avatarView = holder.getView(R.id.rl_avatar);
            ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
            avatarLayoutParams.height = itemSize;
            avatarLayoutParams.width = itemSize;
        }
        // The holder receives its final size and mode before the base bind triggers
        // convertPayloads.
        holder.setItemSize(itemSize);
        holder.setShowMode(showMode);
        // Null or empty payloads go through the full bind path, and otherwise the partial one.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public void setShowMode(ConferenceViewController.LayoutMode compactCurrentLayout) {
        this.showMode = compactCurrentLayout;
    }

    public void refreshAll() {
        for (ConferenceHolder holder : holders) {
            holder.refreshUser();
        }
    }
}
