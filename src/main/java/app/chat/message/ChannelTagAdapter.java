/*
 * Binds channel tags to rows that show the name with an unread count, a badge image when the
 * item's badge flag is non-zero, and highlighted text for the single row at selectedPosition.
 * setSelectedPosition only stores the index, so the caller must refresh the rows for the highlight
 * to move.
 */
package app.chat.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.ChannelTagItem;

public class ChannelTagAdapter extends BaseQuickAdapter<ChannelTagItem, BaseViewHolder> {
    public Context context;
    /**
     * -1 matches no adapter position, so nothing is highlighted until a position is set.
     */
    public int selectedPosition = -1;

    public ChannelTagAdapter(Context context) {
        super(R.layout.kk_item_channel_message, null);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, ChannelTagItem item) {
        int unread = item.getUnread();
        String title = item.getName();
        int badageVisiblity = item.getBadage();
        boolean visiblity = false;
        if (badageVisiblity != 0) {
            visiblity = true;
        }
        // The unread count is capped in the title: 5 gives "Name(5)", 150 gives "Name(99+)", and 0
        // or a negative value leaves the plain name.
        if (unread > 0) {
            title = item.getName() + "(" + (unread > 99 ? "99+" : String.valueOf(unread))
                    + ")";
        }
        boolean selected;
        if (selectedPosition == helper.getAdapterPosition()) {
            selected = true;
        } else {
            selected = false;
        }

        ImageView button = helper.getView(R.id.materialBadgeTextView);

        button.setVisibility(visiblity ? View.VISIBLE : View.GONE);

        helper.getView(R.id.tvChannelValueName).setSelected(selected);
        // The selected row gets white text, and every other row gets the deep text color.
        helper.setText(R.id.tvChannelValueName, title).setTextColor(R.id.tvChannelValueName, ContextCompat.getColor(context, selected ? R.color.white : R.color.text_deep));
    }


    /**
     * Stores the index only; rows keep their old highlight until the adapter rebinds them.
     */
    public void setSelectedPosition(int poisiton) {
        selectedPosition = poisiton;
    }
}
