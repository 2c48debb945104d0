/*
 * Shows a list of message rows in a RecyclerView, filling each row's title, HTML content, time,
 * pinned and group markers, blocked marker, unread badge and avatar from a BaseMessageBean.
 * setMessages copies the caller's list into messages and records which unblocked rows have unread
 * counts, and onBindViewHolder then reads that list by position. When a bean lacks an icon URL or
 * display name, the row first looks in an in-memory cache keyed by message id. Otherwise it asks
 * the server through the router for getUserInfo and posts the result to the main thread, where it
 * redraws the row and fills the cache. One row index, linePosition, gets its own view type and is
 * inflated as a line layout instead of a message row.
 */
package com.quaralia.dzt.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.valvirio.epoint.oa.R;
import com.platform.app.databinding.MessageItemBinding;
import com.platform.app.support.message.helper.MessageTypeHelper;
import app.image.util.CommonUtils;
import app.image.util.ImageLoadUtils;
import app.net.api.ApiCallback;
import app.common.AppContext;
import app.common.util.DateFormatUtil;
import app.common.util.NumberUtils;
import app.router2.Router;
import app.valvirio.binding.MessageLineBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class EpointSwipeMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static {
        new Companion();
    }

    /**
     * View type returned for the row at linePosition; it differs from messageViewType's default of
     * 0, which is what makes onCreateViewHolder inflate a line layout for it.
     */
    public final int lineViewType = 1;
    public int messageViewType;
    /**
     * Handler on the main looper, created on first use; getUserInfo callbacks post through it so
     * that view updates and cache writes happen on the UI thread.
     */
    public final Lazy mainHandler;
    public Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> itemClickListener;
    public Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> itemLongClickListener;
    // icon and title fetched from the server, keyed by message id
    public final Lazy cacheExceptionData;
    /**
     * In select mode a blocked row with unread messages shows only the dot, not the count badge.
     */
    public boolean selectMode;

    /**
     * Defaults to 0, so unless setLinePosition is called the first row takes the line view type.
     * That row is inflated from MessageLineBinding and is skipped by onBindViewHolder, so the
     * message stored at that index is not drawn.
     */
    public int linePosition;
    public final Context context;

    public List<BaseMessageBean> messages;
    //图标类型

    public final HashMap<String, Integer> typeIconMap = MapsKt.hashMapOf(
            TuplesKt.to("newmail", R.mipmap.ic_newmail),
            TuplesKt.to("mailfb", R.mipmap.ic_mailfb),
            TuplesKt.to("sysremind", R.mipmap.ic_sysremind),
            TuplesKt.to("waithandle", R.mipmap.ic_waithandle),
            TuplesKt.to("waithandle_task", R.mipmap.ic_waithandle_task),
            TuplesKt.to("waithandle_hjzx", R.mipmap.ic_waithandle_hjzx),
            TuplesKt.to("projectalarm", R.mipmap.ic_projectalarm)
    );

    public EpointSwipeMessageAdapter (@NotNull Context context) {
        super();

        this.context = context;
        this.messages = new ArrayList<BaseMessageBean>();
        this.unreadPositions = new ArrayList<Integer>();
        this.cacheExceptionData = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new HashMap<String, Map<String, String>>());
        this.mainHandler = LazyKt.lazy(() -> new Handler(Looper.getMainLooper()));
    }

    /**
     * Reads the holder's layout position at click time rather than the position from binding, so
     * the index still matches after rows move. Nothing happens when no listener is set.
     */
    public static final void onItemClick(EpointSwipeMessageAdapter adapter, ViewHolder viewHolder, View view) {
        Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> function3 = adapter.itemClickListener;
        if (function3 != null) {
            function3.invoke(adapter, view, viewHolder.getLayoutPosition());
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no listener is set and no click
     * follows it.
     */
    public static final boolean onItemLongClick(EpointSwipeMessageAdapter adapter, ViewHolder viewHolder, View view) {
        Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> function3 = adapter.itemLongClickListener;
        if (function3 != null) {
            function3.invoke(adapter, view, viewHolder.getLayoutPosition());
        }
        return true;
    }

    /**
     * Rebuilds unreadPositions from scratch as indexes into items. A row counts when it is not
     * blocked and its tips, parsed with a default of 0, is at least 1. For example, tips of "3",
     * "0" and "5" with the third row blocked give [0].
     */
    public final void updateUnreadPositions(List<BaseMessageBean> items) {
        this.unreadPositions.clear();
        int position = 0;
        for (BaseMessageBean item : items) {
            if (!item.isBlocked() && NumberUtils.parseIntOrDefault(item.getTips(), 0) >= 1) {
                unreadPositions.add(position);
            }
            position++;
        }
    }

    public final Map<String, Map<String, String>> getCacheExceptionData() {
        return (Map) this.cacheExceptionData.getValue();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with linePosition 2 the rows get types 0, 0, 1, 0 and so on, using the
        // default messageViewType.
        return position == this.linePosition ? this.lineViewType : this.messageViewType;
    }

    public final Handler getMainHandler() {
        return (Handler) this.mainHandler.getValue();
    }

    public final List<BaseMessageBean> getMessages() {
        return this.messages;
    }

    public final boolean isSelectMode() {
        return this.selectMode;
    }

    public final void bindIcon(@NotNull final MessageItemBinding binding, @NotNull BaseMessageBean messageBean, @NotNull String displayName, @NotNull String iconUrl) {
        if (TextUtils.equals(messageBean.getMsgType(), "1")) {
            if (StringsKt.startsWith(messageBean.getIconUrl(), "file:///", false)) {
                ImageLoadUtils.loadImageWithOptions(
                        binding.avatarImage,
                        binding.avatarText,
                        displayName,
                        messageBean.getIconUrl(),
                        null
                );
            } else {
                ImageLoadUtils.loadImageWithFlag(
                        binding.avatarImage,
                        binding.avatarText,
                        displayName,
                        messageBean.getIconUrl(),
                        null
                );
            }
        } else {
            binding.avatarText.setVisibility(View.GONE);
            binding.avatarImage.setBackground(null);
            if (MessageTypeHelper.INSTANCE.isSpecialType(messageBean)) {
                ImageLoadUtils.loadImageWithOptions(
                        binding.avatarImage,
                        binding.avatarText,
                        displayName,
                        messageBean.getIconUrl(),
                        new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(MessageTypeHelper.INSTANCE.getPlaceholder(messageBean))
                );
            } else {
                Integer iconRes = this.typeIconMap.get(messageBean.getTypeId());
                if (iconRes != null) {
                    binding.avatarImage.setImageResource(iconRes.intValue());
                    // Tags the text view with the typeId whose bundled icon is now showing.
                    binding.avatarText.setTag(messageBean.getTypeId());
                }
            }
        }
    }

    /**
     * Drops every runnable and message still queued on this adapter's main handler, including row
     * updates posted by getUserInfo callbacks, so none of them runs after this call.
     */
    public void cancelPendingCallbacks() {
        getMainHandler().removeCallbacksAndMessages(null);
    }

    public final void setLinePosition(int position) {
        this.linePosition = position;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        int selectedClicks;
        // Line rows use LineViewHolder and have nothing to bind, so they return here.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        final BaseMessageBean messageBean = this.messages.get(position);
        // Mutable holders so that the server callback and the posted lambdas can replace the
        // display name and icon URL after this method returns.
        final ObjectRef<String> displayName = new ObjectRef<>();
        displayName.element = MessageTypeHelper.INSTANCE.getDisplayName(messageBean);
        ViewHolder messageHolder = (ViewHolder) holder;
        MessageItemBinding binding = messageHolder.getBinding();
        ((ViewHolder) holder).getBinding().getRoot().setTag(Integer.valueOf(position));
        // selectedClicks is 1 for pinned messages and 0 otherwise, and only controls the pin icon.
        if (1 == NumberUtils.booleanToInt(Boolean.valueOf(messageBean.isTop()))) {
            selectedClicks = 1;
        } else {
            selectedClicks = 0;
        }
        if (selectedClicks != 0) {
            binding.topIcon.setVisibility(View.VISIBLE);
        } else {
            binding.topIcon.setVisibility(View.GONE);
        }
        holder.itemView.setBackgroundResource(com.quaralia.ui.R.drawable.frm_click_listitem_bg);
        // msgType "2" rows get a blue group tag, and every other type hides it.
        if (Intrinsics.areEqual(messageBean.getMsgType(), "2")) {
            binding.tagText.setVisibility(View.VISIBLE);
            binding.tagText.setText("群组");
            binding.tagText.setBackgroundResource(R.mipmap.contacts_bg_group_type);
            binding.tagText.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.message_tag_blue_bg)));
            binding.tagText.setTextColor(ContextCompat.getColor(AppContext.getContext(), com.quaralia.ui.R.color.message_tag_blue_text));
        } else {
            binding.tagText.setVisibility(View.GONE);
        }
        binding.titleText.setText((CharSequence) displayName.element);
        TextView textView = binding.contentText;
        boolean isSpecialType = MessageTypeHelper.INSTANCE.isSpecialType(messageBean);
        // Special types show their msgContent and other types show msgTitle, both rendered as
        // HTML.
        String htmlText = isSpecialType ? messageBean.getMsgContent() : messageBean.getMsgTitle();
        textView.setText(Html.fromHtml(htmlText));
        ((ViewHolder) holder).getBinding().avatarImage.setOval(true);
        ((ViewHolder) holder).getBinding().avatarImage.setBorderVisible(true);
        binding.timeText.setText(DateFormatUtil.formatTime(messageBean.getMsgDateTime()));
        final int unreadCount = NumberUtils.parseIntOrDefault(messageBean.getTips(), 0);
        if (messageBean.isBlocked()) {
            binding.blockedIcon.setVisibility(View.VISIBLE);
        } else {
            binding.blockedIcon.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
        // shift.
        if (unreadCount < 1) {
            binding.badgeView.setVisibility(View.INVISIBLE);
            binding.dotView.setVisibility(View.INVISIBLE);
        } else {
            // Counts above 99 are capped in the text, so 150 shows "99+" and 42 shows "42".
            if (99 < unreadCount) {
                binding.badgeView.setText("99+");
            } else {
                binding.badgeView.setText(String.valueOf(unreadCount));
            }
            // Unblocked rows show the normal badge. Blocked rows show only a dot in select mode,
            // or a badge in blocked style otherwise.
            if (!messageBean.isBlocked()) {
                binding.badgeView.setNormalStyle();
                binding.badgeView.setVisibility(View.VISIBLE);
                binding.dotView.setVisibility(View.INVISIBLE);
            } else if (isSelectMode()) {
                binding.badgeView.setVisibility(View.INVISIBLE);
                binding.dotView.setVisibility(View.VISIBLE);
            } else {
                binding.badgeView.setBlockedStyle();
                binding.badgeView.setVisibility(View.VISIBLE);
                binding.dotView.setVisibility(View.INVISIBLE);
            }
        }
        final ObjectRef<String> iconUrl = new ObjectRef<>();
        iconUrl.element = messageBean.getIconUrl();
        // With both an icon URL and a name on the bean, the row is drawn directly and any cached
        // server result for this message id is removed, since it is no longer needed.
        if (CommonUtils.isNotEmpty(iconUrl.element) && CommonUtils.isNotEmpty(displayName.element)) {
            bindIcon(binding, messageBean, displayName.element, iconUrl.element);
            Map<String, Map<String, String>> map = getCacheExceptionData();
            if (!map.containsKey(messageBean.getMsgId())) {
                map = null;
            }
            if (map != null) {
                Map<String, String> msgId = map.remove(messageBean.getMsgId());
            }
        } else {
            // A cached server result fills in the icon and title. A missing key in the cached map
            // becomes "".
            if (getCacheExceptionData().containsKey(messageBean.getMsgId())) {
                Map<String, String> data = (Map) getCacheExceptionData().get(messageBean.getMsgId());
                if (data != null) {
                    String titleRes = data.get("icon");
                    String iconResId = "";
                    iconUrl.element = titleRes == null ? iconResId : titleRes;
                    String displayRes = data.get("title");
                    displayName.element = displayRes == null ? iconResId : displayRes;
                    binding.titleText.setText((CharSequence) displayName.element);
                    bindIcon(binding, messageBean, displayName.element, iconUrl.element);
                }
            } else {
                // ask the server for the sender's icon and title, then cache them
                Router.getInstance().routeByPath(getContext(), "ccim.provider.serverOperation", MapsKt.mapOf(TuplesKt.to("method", "getUserInfo"), TuplesKt.to("seqid", messageBean.getMsgId()), TuplesKt.to("type", (TextUtils.equals(messageBean.getMsgType(), "1") ? "0" : "1"))), (ApiCallback<JsonObject>) new ApiCallback<JsonObject>() {

                    // A null response does nothing: the row keeps the values set earlier and
                    // nothing is cached. A missing "icon" or "title" key becomes "". If parsing
                    // throws, the values assigned before the failure are still posted and cached.
                    public void onResponse(@Nullable JsonObject res) {
                        if (res != null) {
                            try {
                                String displayRes;
                                JsonObject jData = res.has("icon") ? res : null;
                                String titleRes = "";
                                String icon;
                                JsonElement jsonElement;
                                if (jData == null || (jsonElement = jData.get("icon")) == null || (icon = jsonElement.getAsString()) == null) {
                                    icon = "";
                                }
                                iconUrl.element = icon;
                                if (!res.has("title")) {
                                    res = null;
                                }
                                if (res != null) {
                                    JsonElement titleElement = res.get("title");
                                    if (titleElement != null && (displayRes = titleElement.getAsString()) != null) {
                                        titleRes = displayRes;
                                    }
                                }
                                displayName.element = titleRes;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EpointSwipeMessageAdapter.this.getMainHandler().post(() -> {
                                binding.titleText.setText((CharSequence) displayName.element);
                                bindIcon(binding, messageBean, displayName.element, iconUrl.element);
                                // Caching here lets later binds of the same message id take the
                                // cache branch instead of calling the server again.
                                EpointSwipeMessageAdapter.this.getCacheExceptionData().put(messageBean.getMsgId(), MapsKt.mapOf(TuplesKt.to("icon", iconUrl.element), TuplesKt.to("title", displayName.element)));
                            });
                        }
                    }

                    // Failures only redraw the avatar with the values already held and cache
                    // nothing, so the next bind of this message asks the server again.
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject data) {
                        EpointSwipeMessageAdapter.this.getMainHandler().post(() -> {
                            bindIcon(binding, messageBean, displayName.element, iconUrl.element);
                        });
                    }
                });
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Message rows get the click and long-click handlers once, at creation; each handler reads
        // the holder's position when it fires.
        if (viewType == this.messageViewType) {
            MessageItemBinding inflate = MessageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            ViewHolder holder = new EpointSwipeMessageAdapter.ViewHolder(inflate);
            inflate.getRoot().setOnClickListener((view) -> onItemClick(EpointSwipeMessageAdapter.this, holder, view));
            inflate.getRoot().setOnLongClickListener((v) -> onItemLongClick(EpointSwipeMessageAdapter.this, holder, v));
            return holder;
        } else {
            MessageLineBinding lineBinding = MessageLineBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new EpointSwipeMessageAdapter.LineViewHolder(lineBinding);
        }
    }

    public final void setOnItemClickListener(@Nullable Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    public final void setOnItemLongClickListener(@Nullable Function3<? super RecyclerView.Adapter<?>, ? super View, ? super Integer, Unit> listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Copies value into the adapter's own list, so later changes to the caller's list are not seen
     * here. It does not notify the RecyclerView, so the caller has to do that after setting
     * messages.
     */
    public final void setMessages(@NotNull List<BaseMessageBean> value) {
        this.messages.clear();
        this.messages.addAll(value);
        updateUnreadPositions(value);
    }

    public final void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public static final class Companion {
        public Companion() {
        }
    }

    public static final class LineViewHolder extends RecyclerView.ViewHolder {
        public LineViewHolder(MessageLineBinding binding) {
            super(binding.getRoot());
        }
    }

    /**
     * Indexes into messages of unblocked rows whose tips parse to at least 1, rebuilt by each
     * setMessages call.
     */
    public List<Integer> unreadPositions;

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final MessageItemBinding binding;

        public ViewHolder(MessageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final MessageItemBinding getBinding() {
            return this.binding;
        }
    }
}
