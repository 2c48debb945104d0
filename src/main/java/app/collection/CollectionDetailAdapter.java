/*
 * Shows saved collection entries, each of which supplies its own item type, layouts, id and
 * binding through the CollectionEntry interface. View holders are built from the first entry in
 * the data whose type matches, with an optional extra layout placed inside the base layout's
 * content frame. convert lets the entry bind itself with the shared click listener. Entries can be
 * removed by id with positional change notifications.
 */
package app.collection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;

import java.util.List;

public class CollectionDetailAdapter extends BaseMultiItemQuickAdapter<CollectionDetailAdapter.CollectionEntry, HandsomeViewHolder> {
    public OnItemClickListener2 listener;

    public CollectionDetailAdapter(OnItemClickListener2 mListener, List<CollectionEntry> data) {
        super(data);
        this.listener = mListener;
    }

    @Override
    public void convert(HandsomeViewHolder helper, CollectionEntry item) {
        item.bindView(helper, item, listener);
    }

    @Override
    public HandsomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts come from the data itself, so a view type only resolves here while at least one
        // entry of that type is in the list; otherwise the base adapter's registered layouts are
        // used.
        for (CollectionEntry item : getData()) {
            if (item.getItemType() == viewType) {
                View contentView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutId(), parent, false);
                int extraLayoutId = item.getExtraLayoutId();
                // -1 means no extra layout; any other id requires the base layout to contain a
                // FrameLayout with id content to host it.
                if (extraLayoutId != -1) {
                    FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.content);
                    frameLayout.addView(LayoutInflater.from(parent.getContext()).inflate(extraLayoutId, frameLayout, false));
                }
                return new HandsomeViewHolder(contentView);
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * 移除item
     *
     * @param id
     */
    public void removeItemById(long id) {
        // Only the first entry with a matching id is removed; an unknown id changes nothing.
        int removePosition = -1;
        for (int i = 0; i < this.getData().size(); i++) {
            if (id == this.getData().get(i).getId()) {
                removePosition = i;
                break;
            }
        }
        if (removePosition != -1){
            this.getData().remove(removePosition);
            this.notifyItemRemoved(removePosition);
            // Rebinds the entries after the removed one so their positions stay current, e.g.
            // removing index 2 of 5 leaves 4 and refreshes positions 2 and 3; skipped when the
            // removed entry was the last.
            if (removePosition != this.getItemCount())
                this.notifyItemRangeChanged(removePosition, this.getItemCount() - removePosition);

        }

    }

    public interface CollectionEntry extends MultiItemEntity {
        @LayoutRes
        int getLayoutId();

        int getExtraLayoutId();

        ContactType getDataType();

        long getId();

        void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener);

        List<IMMessage> getMessages();
    }
}
