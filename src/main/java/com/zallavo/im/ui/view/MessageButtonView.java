/*
 * Renders a chat message's action attachment as a vertical list of items: an optional author item,
 * then head, body, input fields, footer, actions and a default link item. bindMessage switches to
 * a recycled view pool shared per message type, resets and configures the ActionButtonAdapter,
 * builds the item list with buildItems, and hands the adapter both the field items and the full
 * list. buildFieldItems also registers each field input with the adapter by index, spreads the
 * readonly flag across type-102 groups, and records the widest measured field name on the
 * adapter's message. A custom decoration skips dividers for certain view types, and a disabled
 * view ignores all touches.
 */
package com.zallavo.im.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MessageButtonMessage;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;
import com.zallavo.sdk.wrapper.msg.model.element.MessageButtonViewType;

import chat.attachment.AttachmentFactory;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;
import ui.userstatus.action.CheckItem;
import app.common.DefaultValueUtils;
import app.common.density.DensityUtil;
import app.hash.TextMeasureUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageButtonView extends RecyclerView {

    /**
     * The same list instance is cleared and refilled on each buildFieldItems call; bindMessage
     * then hands it to the adapter's onItemsChanged.
     */
    public List<ButtonItem> fieldItems;
    /**
     * Set through setListener. Child clicks, long clicks and simple clicks are forwarded to it;
     * plain item clicks are not.
     */
    public OnItemClickListener itemClickListener;

    public MessageButtonView(Context context) {
        super(context);
        initView();
    }

    public MessageButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The result always follows this order: author (avatar type 1 only), head when its text is
     * non-empty, body, field items plus an optional check item, footer items, action items, and
     * finally a default item when url or murl is set and the attachment is not PC-only.
     */
    public final List<BaseActionItem> buildItems(IMMessage message, KKActionAttachmentElement target,
            boolean isExpand) {
        // The server message id is passed to every factory call below.
        long uid = message.getSrvMsgId();
        ArrayList<BaseActionItem> items = new ArrayList<>();
        final int type = target.getAvatartype();
        if (type == 1) {
            BaseActionItem authorItem = AttachmentFactory.fromMessage(message);
            items.add(authorItem);
        }
        KKActionAttachmentElement.Head head = target.getHead();
        if (head != null && !TextUtils.isEmpty(head.getText())) {
            items.add(AttachmentFactory.buildHeadItem(uid, head));
        }
        if (target.getBody() != null) {
            items.add(AttachmentFactory.buildBodyItem(uid, target.getBody()));
        }
        if (target.getFields() != null) {
            items.addAll(buildFieldItems(items.size(),uid, target.getFields(), isExpand));
        }
        if (target.getFooter() != null) {
            // The cast depends on the ActionButtonAdapter that initView binds to this view.
            items.addAll(
                    AttachmentFactory.buildFooterItems(uid, target.getFooter(), (ActionButtonAdapter) getAdapter()));
        }
        List<KKActionAttachmentElement.Action> action = target.getAction();

        if (action != null && !action.isEmpty()) {
            List<BaseActionItem> actions = AttachmentFactory.buildActionItems(uid, action);
            items.addAll(actions);
        }

        // Either url or murl is enough, but isOnlyPc suppresses the default item in both cases.
        if ((!TextUtils.isEmpty(target.getUrl()) || !TextUtils.isEmpty(target.getMurl())) && !target.isOnlyPc()) {
            items.add(AttachmentFactory.buildDefaultItem(uid, target));
        }

        return items;
    }

    /**
     * Side effects: it rewrites fieldItems and the adapter's index bindings, and it needs the
     * adapter's getMessage to be non-null, which bindMessage ensures by calling setMessage before
     * building.
     */
    public final Collection<BaseActionItem> buildFieldItems(int position,long uid, List<KKActionAttachmentElement.Fields> fields, boolean isExpand) {
        List<BaseActionItem> items = new ArrayList<>();
        items.clear();
        // The list is reused rather than replaced, so any holder of this reference sees the new
        // contents.
        if (fieldItems != null) {
            fieldItems.clear();
        } else {
            fieldItems = new ArrayList<>();
        }
        boolean hasCheck = false;
        int maxNameLength = 0;
        // Filled only from readonly inputs of type 102, so every value stored here is true.
        Map<String, Boolean> groupMap = new HashMap<>();
        for (int i = 0; i < fields.size(); i++) {
            KKActionAttachmentElement.Fields field = fields.get(i);
            KKActionAttachmentElement.Fields.Input input = field.getInput();
            ButtonItem item = new ButtonItem(field);
            // The index in the fields list; the same index is the key for indexBinding.
            item.setSelectedIndex(i);
            if (input != null) {
                ((ActionButtonAdapter) getAdapter()).indexBinding(i, input);
                if (input.isHasExpand()) {
                    // A true isExpand expands every expandable field; when it is false, each
                    // input's own expand flag decides.
                    boolean itemExpand = isExpand;
                    if (!isExpand) {
                        itemExpand = input.isExpand();
                    }
                    item.setExpanded(itemExpand);
                    // Any expandable input sets hasCheck, which appends one CheckItem after all
                    // the fields.
                    item.setChecked(true);
                    hasCheck = true;
                }
                if (MessageButtonViewType.valueOf(input.getType()) == 102 && input
                        .isReadonly()) {
                    groupMap.put(input.getGroup(), input.isReadonly());
                }
            }
            maxNameLength = calcMaxNameLength(item, maxNameLength, field);
            items.add(item);
            fieldItems.add(item);
        }

        // Second pass: every type-102 input in a group that had a readonly member becomes
        // readonly. For example, fields A and B in group g with only B readonly both end up
        // readonly. Groups missing from the map keep their own flags.
        if (!groupMap.isEmpty()) {
            for (BaseActionItem item : items) {
                if (item instanceof ButtonItem) {
                    ButtonItem it = (ButtonItem) item;
                    if (it.getInput() != null && it.getButtonType() == 102) {
                        Boolean readonly = groupMap.get(it.getInput().getGroup());
                        if (readonly != null) {
                            it.getInput().setReadonly(readonly);
                        }
                    }
                }
            }
        }

        // At most one CheckItem is added; it carries the uid and the overall expand state.
        if (hasCheck) {
            CheckItem checkItem = new CheckItem();
            checkItem.onUidChanged(uid);
            checkItem.withChecked(isExpand);
            items.add(checkItem);
        }
        ((ActionButtonAdapter) getAdapter()).getMessage().setMaxNameLength(maxNameLength);
        return items;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled view returns false without dispatching, so neither the children nor the item
        // listeners see the gesture.
        if (isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    /**
     * Returns the larger of the running maximum and this field's measured name width, or the
     * maximum unchanged when shouldMeasureName rejects the item.
     */
    public final int calcMaxNameLength(ButtonItem item, int maxNameLength, KKActionAttachmentElement.Fields field) {
        if (shouldMeasureName(item)) {
            String name = field.getName();
            int nameLength =
                    TextMeasureUtils.measureChineseWidth(DefaultValueUtils.orEmpty(
                            field.getInput() != null && field.getInput().isMust() ? "*   " + DefaultValueUtils.orEmpty(name) : name));
            if (maxNameLength <= nameLength) {
                maxNameLength = nameLength;
            }
        }
        return maxNameLength;
    }

    public final void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Children are recycled into the pool when the view detaches, and bindMessage makes that
        // pool shared per message type.
        layoutManager.setRecycleChildrenOnDetach(true);
        setLayoutManager(layoutManager);
        // bindToRecyclerView makes this adapter the view's adapter; every later cast of getAdapter
        // to ActionButtonAdapter relies on it.
        new ActionButtonAdapter().bindToRecyclerView(this);
        initDivider();
        // Horizontal padding is 15 dp and vertical padding is 0; bindMessage keeps the sides and
        // zeroes the top and bottom again.
        int padding = DensityUtil.dp(15.0F);
        setPadding(padding, 0, padding, 0);
        setNestedScrollingEnabled(false);
        // Installed once. It reads itemClickListener at each event, so setListener takes effect
        // without reinstalling anything.
        addOnItemTouchListener(new OnItemClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (getItemClickListener(MessageButtonView.this) != null) {
                    getItemClickListener(MessageButtonView.this).onItemChildClick(adapter, view, position);
                }
            }

            @Override public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (getItemClickListener(MessageButtonView.this) != null) {
                    getItemClickListener(MessageButtonView.this).onItemChildLongClick(adapter, view, position);
                }
            }

            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (getItemClickListener(MessageButtonView.this) != null) {
                    getItemClickListener(MessageButtonView.this).onItemLongClick(adapter, view, position);
                }
            }

            @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (getItemClickListener(MessageButtonView.this) != null) {
                    getItemClickListener(MessageButtonView.this).onSimpleItemClick(adapter, view, position);
                }
            }
        });

    }

    public static OnItemClickListener getItemClickListener(MessageButtonView view) {
        return view.itemClickListener;
    }

    /**
     * Decides whether a field's label counts toward the width stored by setMaxNameLength: fields
     * with no input always count, types 102 and 103 never do, and type 101 counts unless its
     * childtype is 3.
     */
    public final boolean shouldMeasureName(ButtonItem item) {
        KKActionAttachmentElement.Fields.Input input = item.getInput();
        if (input == null) {
            return true;
        }
        switch (MessageButtonViewType.valueOf(input.getType())) {
            case 102:
            case 103:
                return false;
            case 101:
                return input.getChildtype() != 3;
            default:
                return true;
        }
    }

    public final void initDivider() {
        addItemDecoration(new ItemDecoration() {

            // Reused for the decorated bounds of every child in onDraw.
            public final Rect                 bounds  = new Rect();
            public       Drawable divider = ContextCompat.getDrawable(getContext(),
                    R.drawable.kk_drawable_field_list_divider);
            public       Drawable errorDivider = ContextCompat.getDrawable(getContext(),
                    R.drawable.kk_drawable_field_list_divider_err);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every item reserves space for the normal divider's height at its bottom,
                // including items whose divider onDraw skips.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());

            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                c.save();
                final int left;
                final int right;
                // With clipToPadding, dividers span the padded width and are clipped to the padded
                // area; otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                final int childCount = parent.getChildCount();
                int i = 0;
                // The loop stops before the last visible child, so that child never gets a
                // divider.
                while (i < childCount - 1) {

                    final View child = parent.getChildAt(i);
                    final int viewType = parent.getAdapter().getItemViewType(i);
                    int nextType = -1;
                    if (i + 1 < childCount) {
                        nextType = parent.getAdapter().getItemViewType(i + 1);
                    }

                    ActionButtonAdapter adapter = (ActionButtonAdapter) parent.getAdapter();
                    List<BaseActionItem> data = adapter.getData();
                    BaseActionItem item = null;
                    if (data.size() > i) {
                        item = data.get(i);
                    }
                    // When the adapter is not in expand-all mode, no ButtonItem gets a divider.
                    if (item instanceof ButtonItem && !adapter.isExpandAll()) {
                        i++;
                        continue;
                    }
                    // Under view type 101, a ButtonItem whose input has childtype 3 or is readonly
                    // gets a divider only when the next row's type is 3 or 5.
                    if (viewType == 101) {
                        if (item instanceof ButtonItem) {
                            ButtonItem ci = (ButtonItem) item;
                            if (ci.getInput().getChildtype()
                                    == 3 || ci.getInput().isReadonly()) {
                                if ((nextType != 3)
                                        && (nextType != 5)) {
                                    i++;
                                    continue;
                                }
                            }
                        }
                    }

                    // Runs of type 3 rows, and likewise of type 5 rows, have no dividers between
                    // them; the last row of a run can get one when another type follows it.
                    if ((viewType == 3) && ((nextType == 3) || (nextType
                            == -1))) {
                        i++;
                        continue;
                    }
                    if ((viewType == 5) && ((nextType
                            == 5) || (nextType == -1))) {
                        i++;
                        continue;
                    }

                    // Types 109 and 7 never get a divider.
                    if (viewType == 109) {
                        i++;
                        continue;
                    }
                    if (viewType == 7) {
                        i++;
                        continue;
                    }
                    Drawable draw = divider;
                    // A ButtonItem whose field is flagged as an error uses the error drawable
                    // instead.
                    if (item instanceof ButtonItem) {
                        if (((ButtonItem) item).getFields().isError()) {
                            draw = errorDivider;
                        }
                    }
                    parent.getDecoratedBoundsWithMargins(child, bounds);
                    // The divider sits inside the bottom of the decorated bounds, in the space
                    // getItemOffsets reserved, and follows translationY during animations. For
                    // example, bottom 400, translation 0 and a drawable height of 2 give a divider
                    // from 398 to 400.
                    final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - draw.getIntrinsicHeight();
                    draw.setBounds(left, top, right, bottom);
                    draw.draw(c);
                    i++;
                }
                c.restore();
            }


        });
    }

    /**
     * Call on each bind. It sets the attachment and the message before building items, because
     * buildFieldItems reads the adapter's message; then it passes the field items and the full
     * list to the adapter.
     */
    public void bindMessage(long uid, KKActionAttachmentElement target, IMMessage message, MessageButtonMessage chatMessage) {
        RecyclerView.RecycledViewPool recyclerPool = chatMessage.getMsgDelegate().getRecyclerPool(message.getMsg().getmMsgType());
        // Views of the same message type share one pool, so rows recycled by one message can serve
        // another.
        if (getRecycledViewPool() != recyclerPool) {
            setRecycledViewPool(recyclerPool);
        }
        ActionButtonAdapter adapter = (ActionButtonAdapter) getAdapter();
        // Index bindings from an earlier message are dropped before buildFieldItems registers new
        // ones.
        adapter.clearBindIndex();
        adapter.setAttachment(target);
        adapter.setMessage(chatMessage);

        List<BaseActionItem> items = buildItems(message, target, chatMessage.isExpand());
        adapter.onItemsChanged(fieldItems);
        adapter.updateItems(items);

        if (items.size() > 1) {
            items.get(items.size() - 1).getType2();
        }

        // Expand-all follows whether the attachment has any actions; the divider decoration reads
        // this to decide whether ButtonItems get dividers.
        adapter.setExpandAll(target.getAction() != null && !target.getAction().isEmpty());
        // The current side padding is kept, and the top and bottom are reset to 0.
        this.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    public void setListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
