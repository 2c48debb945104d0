/*
 * Lists the messages nested under one root message, each wrapped in a CombineItem whose row type
 * comes from CombineMessageRenderer.getCombineType applied to the message type. Row creation and
 * binding both go to CombineMessageRenderer, except for type 273, which the base adapter creates
 * and convert skips. setRootMessage must be called before any data row is bound, because convert
 * throws while rootMessage is unset; context is set by the constructor. The sender's nickname is
 * shown only when the previous data row came from a different sender, so consecutive messages from
 * one sender appear as a run.
 */
package chat.message.combine;

import android.content.Context;
import android.view.ViewGroup;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CombineMessageAdapter extends BaseMultiItemQuickAdapter<CombineMessageAdapter.CombineItem, BaseViewHolder> {

    public Context context;
    public IMMessage rootMessage;

    public CombineMessageAdapter(@NotNull Context context, @Nullable List<CombineItem> data) {
        super(data);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // Types 0 and 1 are registered with the same text layout.
        addItemType(0, R.layout.item_message_combine_text);
        addItemType(1, R.layout.item_message_combine_text);
        addItemType(2, R.layout.item_message_combine_audio);
        addItemType(3, R.layout.item_message_content_image);
        addItemType(4, R.layout.item_message_content_video);
        addItemType(5, R.layout.item_message_combine_file);
        addItemType(6, R.layout.item_message_combine_history);
        addItemType(7, R.layout.item_message_combine_link_card);
        addItemType(8, R.layout.item_message_combine_namecard);
        addItemType(9, R.layout.item_message_combine_reference);
        addItemType(10, R.layout.item_message_combine_itmix);
        addItemType(13, R.layout.item_message_combine_rit_mix);
        addItemType(12, R.layout.item_message_combine_force);
        addItemType(11, R.layout.item_message_combine_location);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable CombineItem item) {
        Intrinsics.checkParameterIsNotNull(helper, "helper");
        IMMessage message = null;
        // header views are not bound here
        if (helper.getItemViewType() == 273) {
            return;
        }
        // Layout positions count header rows, so layoutPos minus the header count is this row's
        // data index. The comparison runs only when a data row comes before this one. With one
        // header, layoutPos 1 is the first data row and keeps showNick true. layoutPos 3 compares
        // data item 2 with data item 1.
        int layoutPos = helper.getLayoutPosition();
        if (item != null) {
            message = item.getMessage();
        }
        boolean showNick = true;
        if (layoutPos > getHeaderLayoutCount()) {
            CombineItem lastItem;
            int index = layoutPos - 1;
            // If getItem yields null for the previous index, showNick keeps its default of true.
            if (index - getHeaderLayoutCount() >= 0 && ((lastItem = getItem(index - getHeaderLayoutCount())) != null)) {
                // A null item leaves message null, and binding then ends in a
                // NullPointerException, so every bound data row needs a CombineItem.
                if (message == null) {
                    Intrinsics.throwNpe();
                }

                long senderUid = message.getMsg().sender_uid;
                IMMessage lastMessage = lastItem.getMessage();
                if (lastMessage == null) {
                    Intrinsics.throwNpe();
                }
                // Example: if the previous sender_uid is 42, a current 42 gives false and a
                // current 43 gives true.
                showNick = senderUid != lastMessage.getMsg().sender_uid;
            }
        }
        // Binding before setRootMessage throws UninitializedPropertyAccessException here, as does
        // a context field that has been set to null.
        Context ctx = context;
        if (ctx != null) {
            if (message == null) {
                Intrinsics.throwNpe();
            }

            IMMessage root = rootMessage;
            if (root != null) {
                CombineMessageRenderer.bindItem(ctx, message, helper, root, showNick);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("rootMessage");
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }

    }

    public final void setRootMessage(@NotNull IMMessage message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.rootMessage = message;
    }

    @Override
    @NotNull
    public BaseViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        BaseViewHolder viewHolder;
        // Only the type that convert skips is built by the base adapter. Every other type is built
        // by the renderer from the type and the context, not from the layouts registered in the
        // constructor.
        if (viewType == 273) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
            Intrinsics.checkExpressionValueIsNotNull(viewHolder, "super.onCreateViewHolder(parent, viewType)");
        } else {
            CombineMessageRenderer renderer = CombineMessageRenderer.INSTANCE;
            Context ctx = this.context;
            if (ctx != null) {
                viewHolder = renderer.createViewHolder(viewType, ctx);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                viewHolder = null;
            }
        }

        return viewHolder;
    }

    /**
     * Wraps one nested message. equals and hashCode both depend only on that message, so two
     * wrappers of equal messages count as the same item.
     */
    public static final class CombineItem implements MultiItemEntity {
        @NotNull
        public final IMMessage message;

        @NotNull
        public final IMMessage getMessage() {
            return this.message;
        }

        @Override
        public int getItemType() {
            // The type is recomputed from the message type on every call rather than stored.
            return CombineMessageRenderer.INSTANCE.getCombineType(this.message.getMsg().getmMsgType());
        }

        public CombineItem(@NotNull IMMessage message) {
            Intrinsics.checkParameterIsNotNull(message, "message");
            this.message = message;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this != other) {
                if (other instanceof CombineItem) {
                    CombineItem that = (CombineItem) other;
                    if (Intrinsics.areEqual(this.message, that.message)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            IMMessage msg = this.message;
            return msg != null ? msg.hashCode() : 0;
        }

        @Override
        @NotNull
        public String toString() {
            return "MultiItemEntityMessage(message=" + this.message + ")";
        }
    }
}
