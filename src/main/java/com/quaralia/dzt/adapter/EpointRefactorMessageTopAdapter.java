/*
 * Binds the message centre's top list, where each item is either a message entry or a more item
 * that expands or collapses the list. onBindViewHolder resets the icon rotation and dispatches on
 * isMoreItem. bindMessageItem sets the title, chooses between a loaded image and a local type
 * icon, and shows a count badge, a dot or neither. bindMoreItem shows the expand or collapse label
 * and, in mode 0, totals unread counts from one below the maximum visible count onward. Mode, drag
 * state, message list and display flags all come from the inherited adapter.
 */
package com.quaralia.dzt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;
import com.quaralia.valvirio.epoint.oa.R;

import com.bumptech.glide.request.RequestOptions;
import com.quaralia.app.databinding.MessageTopBinding;
import com.platform.app.support.message.helper.MessageTypeHelper;
import app.image.util.ImageLoadUtils;
import app.common.util.NumberUtils;
import androidx.core.widget.ImageViewCompat;
import android.content.res.ColorStateList;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 消息中心。消息item适配adapter
 */
public final class EpointRefactorMessageTopAdapter extends  RefactorMessageTopAdapter {


    @NotNull
    final public HashMap<String,Integer> getTypeIconMap(){return this.typeIconMap;}

    //设置 adapterItem图标
    @NotNull
    public final HashMap<String, Integer> typeIconMap = MapsKt.hashMapOf(TuplesKt.to("newmail", R.mipmap.ic_newmail), TuplesKt.to("mailfb", R.mipmap.ic_mailfb), TuplesKt.to("sysremind", R.mipmap.ic_sysremind), TuplesKt.to("waithandle", R.mipmap.ic_waithandle), TuplesKt.to("waithandle_task", R.mipmap.ic_waithandle_task), TuplesKt.to("waithandle_hjzx", R.mipmap.ic_waithandle_hjzx), TuplesKt.to("projectalarm", R.mipmap.ic_projectalarm));

    public EpointRefactorMessageTopAdapter(@NotNull Context mContext, int mode){
        super(mContext, mode);
    }



    /**
     * 绑定消息item
     *
     * @param holder   adapter holder
     * @param position item position
     */
    @Override
    public void bindMessageItem(@NotNull final RefactorMessageTopAdapter.MessageTopViewHolder holder, int position) {

        // In mode 1 the position currently being dragged is hidden and left unbound; a first
        // drag-state value of -1 matches no position.
        if (this.getMode() == 1) {
            if (((Number) this.getDragState().getFirst()).intValue() != -1 && ((Number) this.getDragState().getFirst()).intValue() == position) {
                holder.itemView.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // Restored here because a recycled holder may still be invisible from an earlier drag.
        holder.itemView.setVisibility(View.VISIBLE);



        final BaseMessageBean messageBean = this.getMessages().get(position);


        //消息title
        String title = MessageTypeHelper.instance.getDisplayName(messageBean);
        MessageTopBinding mViewBinding = holder.getBinding();
        holder.getBinding().titleView.setText(title);

        //根据不同的消息类型，设置不同类型的icon。
        holder.getBinding().iconView.setOval(MessageTypeHelper.instance.isSpecialType(messageBean));
        holder.getBinding().iconView.setBorderVisible(MessageTypeHelper.instance.isSpecialType(messageBean));

        if(TextUtils.equals(messageBean.getMsgType(), "1")) {
            if(messageBean.getIconUrl().startsWith("file:///")) {
                ImageLoadUtils.loadImageWithOptions(mViewBinding.iconView, mViewBinding.tagView, title, messageBean.getIconUrl(), null);
            } else {
                ImageLoadUtils.loadImageWithFlag(mViewBinding.iconView, mViewBinding.tagView, title, messageBean.getIconUrl(), null);
            }
        } else {
            //隐藏消息tag，设置类型图标
            mViewBinding.tagView.setVisibility(View.GONE);
            mViewBinding.iconView.setBackground(null);
            if(!MessageTypeHelper.instance.isSpecialType(messageBean)) {
                // The placeholder set next overrides this map icon whenever the message has no
                // icon URL.
                Integer icon = getTypeIconMap().get(messageBean.getTypeId());
                if(icon != null) {
                    mViewBinding.iconView.setImageResource(icon);
                }

                if(TextUtils.isEmpty(messageBean.getIconUrl())) {
                    mViewBinding.iconView.setImageResource(MessageTypeHelper.instance.getPlaceholder(messageBean));
                }
            } else {
                ImageLoadUtils.loadImageWithOptions(mViewBinding.iconView, mViewBinding.tagView, title, messageBean.getIconUrl(), (new RequestOptions()).placeholder(MessageTypeHelper.instance.getPlaceholder(messageBean)));
            }
        }

        //显示消息item小红点及数量
        if(this.isShowUnreadCount()) {
            // Tips is parsed to an int, e.g. 150 shows 99+, 7 shows 7, and 0 or less hides both
            // the badge and the dot.
            int count = NumberUtils.toInt(messageBean.getTips());
            if(count < 1) {
                mViewBinding.badgeView.setVisibility(View.INVISIBLE);
                mViewBinding.dotView.setVisibility(View.INVISIBLE);
            }else {
                if(count > 99) {
                    mViewBinding.badgeView.setText("99+");
                } else {
                    mViewBinding.badgeView.setText(String.valueOf(count));
                }

                // Unblocked messages show a normal badge; blocked ones show only a dot when
                // blocked tips are enabled, and otherwise a badge in the blocked style.
                if(!messageBean.isBlocked()) {
                    mViewBinding.badgeView.setNormalStyle();
                    mViewBinding.badgeView.setVisibility(View.VISIBLE);
                    mViewBinding.dotView.setVisibility(View.INVISIBLE);
                } else if(this.isShowBlockedTips()) {
                    mViewBinding.badgeView.setVisibility(View.INVISIBLE);
                    mViewBinding.dotView.setVisibility(View.VISIBLE);
                } else {
                    mViewBinding.badgeView.setBlockedStyle();
                    mViewBinding.badgeView.setVisibility(View.VISIBLE);
                    mViewBinding.dotView.setVisibility(View.INVISIBLE);
                }
            }
        }else {
            mViewBinding.badgeView.setVisibility(View.INVISIBLE);
            mViewBinding.dotView.setVisibility(View.INVISIBLE);
        }

        if(holder.itemView.getVisibility() != View.VISIBLE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 绑定MessageTopViewHolder
     *
     * @param holder   adapter holder
     * @param position item position
     */
    @Override
    public void onBindViewHolder(@NotNull RefactorMessageTopAdapter.MessageTopViewHolder holder, int position) {
        // bindMoreItem rotates the arrow by 180 degrees in mode 1, so every bind resets the
        // rotation first; without this, a recycled holder could show a message icon upside down.
        holder.getBinding().iconView.setRotation((float)0.0);
        if (this.isMoreItem(position)) {
            this.bindMoreItem(holder, position);
        } else {
            this.bindMessageItem(holder, position);
        }
    }

    /**
     * 绑定更多
     *
     * @param holder   adapter holder
     * @param position item position
     */
    @Override
    public void bindMoreItem(@NotNull RefactorMessageTopAdapter.MessageTopViewHolder holder, int position) {
        holder.itemView.setVisibility(View.VISIBLE);
        // The same down arrow serves both states; in mode 1 the rotation turns it up for collapse.
        holder.getBinding().iconView.setImageResource(R.mipmap.img_contacts_btn_top_down);
        if (this.getMode() == 1) {
            holder.getBinding().iconView.setRotation((float)180.0);
            holder.getBinding().titleView.setText("收起");
        } else {
            holder.getBinding().titleView.setText("展开");
        }

        holder.getBinding().titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.message_tag_type_grey_text));
        ImageViewCompat.setImageTintList(holder.getBinding().iconView, ColorStateList.valueOf(ContextCompat.getColor(this.getContext(), R.color.main_fragment_grey_background)));
        holder.getBinding().dotView.setVisibility(View.INVISIBLE);
        if (this.isShowUnreadCount() && this.getMode() == 0) {
            // Sums the tips of unblocked messages from index getMaxVisibleCount() - 1 to the end,
            // e.g. a maximum of 4 with 6 messages adds indexes 3, 4 and 5. The badge is rewritten
            // on every pass, so it ends on the full total, shown as 99+ above 99.
            int unreadCount = 0;
            int i_1 = this.getMaxVisibleCount() - 1;
            int i_2 = this.getMessages().size();
            if (i_1 < i_2) {
                while (true) {
                    int i = i_1++;
                    BaseMessageBean msg = this.getMessages().get(i);
                    if (!msg.isBlocked()) {
                        unreadCount += NumberUtils.toInt(msg.getTips());
                    }

                    if (unreadCount < 1) {
                        holder.getBinding().badgeView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.getBinding().badgeView.setVisibility(View.VISIBLE);
                        if (unreadCount > 99) {
                            holder.getBinding().badgeView.setText("99+");
                        } else {
                            holder.getBinding().badgeView.setText(String.valueOf(unreadCount));
                        }
                    }

                    // The bounds check comes after the body because the loop is entered only when
                    // at least one index remains.
                    if (i_1 >= i_2) {
                        break;
                    }
                }
            }
        } else {
            holder.getBinding().badgeView.setVisibility(View.INVISIBLE);
        }

    }

}
