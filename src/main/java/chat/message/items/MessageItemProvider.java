/*
 * Base for every row provider in the action-message list. It keeps the adapter, which supplies the
 * message data and handles item clicks. It tags each bound row with its item and forwards clicks
 * to the adapter. It also offers fitNameWidth for sizing label views. Subclasses call
 * super.convert first and then bind their own views.
 */
package chat.message.items;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import app.common.density.DensityUtil;
import app.hash.TextMeasureUtils;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;

public abstract class MessageItemProvider extends BaseItemProvider<BaseActionItem, HandsomeViewHolder> {
    /**
     * The adapter supplies the message through getMessage and receives item clicks through
     * onItemClick.
     */
    public ActionButtonAdapter chatContext;
    public RecyclerView recyclerView;
    /**
     * This cap on label width is 100dp, converted to pixels once when the provider is created.
     */
    public final int maxNameWidth = DensityUtil.dpToPx(100f);

    public MessageItemProvider(ActionButtonAdapter chatContext) {
        this.chatContext = chatContext;
    }


    /**
     * Sizes a label to the width of maxNameLength zeros at the view's text size, plus its left and
     * right padding, capped at maxNameWidth, so labels in different rows get the same width. For
     * example, 4 zeros measuring 40px plus 8px of padding give 48px. With maxNameLength 0 the
     * width is just the padding.
     */
    public void fitNameWidth(HandsomeViewHolder holder, @IdRes int viewId) {
        TextView keyView = holder.getView(viewId);
        StringBuilder sb = new StringBuilder();
        int maxLength = chatContext.getMessage().getMaxNameLength();
        for (int i = 0; i < maxLength; i++) {
            sb.append("0");
        }
        int padding = keyView.getPaddingLeft() + keyView.getPaddingRight();
        int keyWidth = padding + TextMeasureUtils.measureWidth(sb.toString(), keyView.getTextSize());
        if (keyWidth > maxNameWidth) {
            keyWidth = maxNameWidth;
        }
        ViewGroup.LayoutParams layoutParams = keyView.getLayoutParams();
        layoutParams.width = keyWidth;
        keyView.setLayoutParams(layoutParams);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        // Tagging the row's view with its item lets code that holds only the view find the bound
        // item.
        helper.itemView.setTag(item);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(HandsomeViewHolder helper, BaseActionItem data, int position) {
        // Clicks go to the adapter with the item and its position. Long clicks return false, so
        // they are not consumed.
        chatContext.onItemClick(data, position);
    }

    @Override
    public boolean onLongClick(HandsomeViewHolder helper, BaseActionItem data, int position) {
        return false;
    }

    public void onAttached(HandsomeViewHolder holder) {

    }

    public void onDetached(HandsomeViewHolder holder) {

    }
}
