/*
 * Shows a popup grid of plugin actions for one chat message, placed next to an anchor view. The
 * constructor inflates the layout and sets up the PopupWindow with fixed dp sizes. setAnchorView
 * must be called before populate, because populate sizes the window and then calls showAtAnchor,
 * which shows nothing while the anchor is null. Tapping a cell dismisses the popup, then runs that
 * entry's action with the message delegate and a key-value built from the message by
 * IMPluginManager.
 */
package app.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.manager.IMPluginManager;
import com.zallavo.im.model.chatmessage.IChatMsgDelegate;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.view.textview.IconTextView;

import app.common.AuthLogger;
import app.common.density.DensityUtil;
import app.plugin.action.PluginEntry;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Popup window showing message operations in a grid next to an anchor view.
 */
public final class MessageOpsPopup {

    /**
     * Height of one grid row, 64dp; the window height is this times the row count, plus padding.
     */
    public int popupHeight;
    /**
     * Space added on every side of the grid, 12dp, applied once after the rows and columns are
     * sized.
     */
    public int padding;
    /**
     * Width of one cell, 56dp; the window width is this times the column count, plus padding.
     */
    public int itemWidth;
    @NotNull public PopupWindow popupWindow;
    @Nullable public View anchorView;
    @NotNull public RecyclerView opsRecycler;
    @NotNull public final IChatMsgDelegate msgDelegate;
    @NotNull public final List<PluginEntry> actions;
    @NotNull public Context context;
    @NotNull public final Message message;
    /**
     * At most 5 columns. populate also caps the grid span at a literal 5, so the two values have
     * to move together.
     */
    public int maxColumns;

    public final void dismiss() {
        this.popupWindow.dismiss();
    }

    @NotNull
    public final List<PluginEntry> getActions() {
        return this.actions;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @NotNull
    public final Message getMessage() {
        return this.message;
    }

    @NotNull
    public final IChatMsgDelegate getMsgDelegate() {
        return this.msgDelegate;
    }

    public final void setAnchorView(@Nullable View anchorView) {
        this.anchorView = anchorView;
    }

    public MessageOpsPopup(@NotNull Context context, @NotNull IChatMsgDelegate msgDelegate, @NotNull List<? extends PluginEntry> actions, @NotNull Message message) {
        super();
        this.popupHeight = DensityUtil.dp(64.0F);
        this.padding = DensityUtil.dp(12.0F);
        this.itemWidth = DensityUtil.dp(56.0F);
        DensityUtil.dp(12.0F);
        this.maxColumns = 5;
        this.context = context;
        this.msgDelegate = msgDelegate;
        this.actions = (List)actions;
        this.message = message;
        View view = View.inflate(context, R.layout.pop_message_ops, null);
        View recyclerView = view.findViewById(R.id.recycler_ops);
        this.opsRecycler = (RecyclerView)recyclerView;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setContentView(view);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Animation style 0 shows and hides the popup without any animation.
        this.popupWindow.setAnimationStyle(0);
        this.popupWindow.setOutsideTouchable(true);
    }

    public final void populate() {
        int count = this.actions.size();
        if (count > 5) {
            count = 5;
        }

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.context, count);
        this.opsRecycler.setLayoutManager(layoutManager);
        BaseQuickAdapter<PluginEntry, BaseViewHolder> adapter = new OpsAdapter(this.actions);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter quickAdapter, View itemView, int index) {
                MessageOpsPopup.this.dismiss();
                MessageOpsPopup.this.getActions().get(index).getAction().onAction(MessageOpsPopup.this.getMsgDelegate(), IMPluginManager.getIns().createMessageKeyValue(MessageOpsPopup.this.getContext(), MessageOpsPopup.this.getMessage()));
            }
        });
        this.opsRecycler.setAdapter(adapter);
        // With few actions, one row is used. Example: 3 actions give 3 × 56 = 168dp wide and 64dp
        // tall before padding.
        this.popupWindow.setWidth(this.itemWidth * count);
        this.popupWindow.setHeight(this.popupHeight);
        int actionCount = this.actions.size();
        // Wider sets wrap onto more rows. Example: 7 actions give 5 × 56 = 280dp wide; remainder 2
        // adds a partial row, so there are 2 rows and 128dp of height.
        if (actionCount > this.maxColumns) {
            this.popupWindow.setWidth(this.itemWidth * this.maxColumns);
            int remainder = this.actions.size() % this.maxColumns;
            int extraRow;
            if (remainder > 0) {
                extraRow = 1;
            } else {
                extraRow = 0;
            }

            int rows = extraRow + this.actions.size() / this.maxColumns;
            this.popupWindow.setHeight(this.popupHeight * rows);
        }

        // Padding is added to both sides of each dimension. The 7-action example ends at 304dp by
        // 152dp.
        this.popupWindow.setWidth(this.popupWindow.getWidth() + 2 * this.padding);
        this.popupWindow.setHeight(this.popupWindow.getHeight() + 2 * this.padding);
        this.showAtAnchor();
    }

    /**
     * Shows the popup above the anchor, or below it when there is no room above,
     * shifted horizontally to stay on screen.
     */
    public final void showAtAnchor() {
        if (this.anchorView != null) {
            int[] location = new int[]{0, 0};
            View anchorView = this.anchorView;
            // showAsDropDown offsets are measured from the anchor's bottom-left corner. Moving up
            // by the anchor height plus the popup height puts the popup's bottom edge at the
            // anchor's top.
            int top = -anchorView.getHeight() - this.popupWindow.getHeight();
            anchorView.getLocationOnScreen(location);
            // When the anchor's screen top is less than the popup height plus the status bar
            // height, there is no room above, so an offset of 0 drops the popup just below the
            // anchor.
            if (location[1] < this.popupWindow.getHeight() + DensityUtil.statusBarHeight) {
                top = 0;
            }

            int anchorWidth = anchorView.getWidth();
            int centerX = location[0] + anchorWidth / 2;
            // By default the offset cancels the anchor's x, which puts the popup at the screen's
            // left edge.
            int left = -location[0];
            if (centerX > DensityUtil.screenWidth / 2) {
                // When the anchor's centre lies right of the screen middle, the popup's right edge
                // is aligned with the screen's right edge.
                left = -(this.popupWindow.getWidth() - (DensityUtil.screenWidth - location[0]));
            }

            // Within 50px of the middle, the popup is centred on screen instead, overriding both
            // earlier choices. Example: screen 1080, popup 400, anchor x 300 gives left = -(300 -
            // 340) = 40, placing the popup at x 340.
            if (Math.abs(centerX - DensityUtil.screenWidth / 2) < 50) {
                left = -(location[0] - (DensityUtil.screenWidth - this.popupWindow.getWidth()) / 2);
            }

            this.popupWindow.showAsDropDown(anchorView, left, top);
        }

    }

    public static final class OpsAdapter extends BaseQuickAdapter<PluginEntry, BaseViewHolder> {
        @Override
        public void convert(@NotNull BaseViewHolder helper, @Nullable final PluginEntry action) {
            IconTextView textView = (IconTextView)helper.getView(R.id.txt_ops_icon);
            // An entry whose drawable id is 0 shows a font icon from getIconId at 20sp; otherwise
            // its drawable becomes the icon's background.
            if (action != null && action.getIconDrawable() == 0) {
                textView.setTextAndSize(action.getIconId(), DensityUtil.sp(20.0F));
            } else {
                textView.setBackgroundResource(action.getIconDrawable());
            }

            TextView nameView = (TextView)helper.getView(R.id.txt_ops_name);
            nameView.setText(action.getName());
            final View view = helper.getView(R.id.ll_ops);
            // This one-shot listener removes itself on the first layout and only logs the measured
            // cell size.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = view.getWidth();
                    AuthLogger.debugRaw("-->> width= " + width + ", height=" + view.getHeight());
                }
            });
        }

        public OpsAdapter(@NotNull List<? extends PluginEntry> actions) {
            // The adapter keeps the list it is given. populate passes the popup's own actions, so
            // a clicked index maps straight to actions.get(index).
            super(R.layout.item_pop_ops,(List<PluginEntry>) actions);
        }
    }
}
