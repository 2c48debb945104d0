/*
 * A RecyclerView adapter that shows common contacts from a list it shares with the caller. Click
 * listeners are attached once per holder in onCreateViewHolder. Each listener reads the row
 * position from a view tag that onBindViewHolder rewrites on every bind, so a recycled holder
 * reports the row it currently shows. Binding fills the avatar, the name and a detail line. It
 * also decides per contact whether the chat and call buttons are visible, depending on the IM id,
 * the configured plugin and the phone number.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.ui.style.ImManager;
import lib.common.app.view.main.contact.book.commoncontact.CommonContactViewHolder;
import app.image.util.ImageLoadUtils;
import app.provider.ServiceLocator;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommonContactAdapter extends RecyclerView.Adapter<CommonContactViewHolder> {
    /**
     * The caller's list, stored by reference without a copy; the caller adds rows to it and then
     * calls notifyDataSetChanged.
     */
    public final List<UsualFixBean> items;

    public final Context context;
    /**
     * All three listeners are called without a null check, so each must be set through its setter
     * before the user can tap a row.
     */
    public ItemClickListener itemClickListener;
    public ItemClickListener callClickListener;
    public ItemClickListener chatClickListener;

    public CommonContactAdapter(Context context, List<UsualFixBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NotNull
    @Override
    public CommonContactViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_contact_common_item, viewGroup, false);
        CommonContactViewHolder holder = new CommonContactViewHolder(view);
        // The position comes from the tag at click time rather than from this call, because the
        // holder is reused for other rows later.
        holder.getItemLayout().setOnClickListener(v ->  itemClickListener.onItemClick(CommonContactAdapter.this, v, (Integer) v.getTag()));
        holder.getChatButton().setOnClickListener(v ->  chatClickListener.onItemClick(CommonContactAdapter.this, v, (Integer) v.getTag()));
        holder.getCallButton().setOnClickListener(v ->  callClickListener.onItemClick(CommonContactAdapter.this, v, (Integer) v.getTag()));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CommonContactViewHolder holder, int position) {
        // Refreshed on every bind so the listeners created in onCreateViewHolder report this row's
        // index.
        holder.getItemLayout().setTag(position);
        holder.getCallButton().setTag(position);
        holder.getChatButton().setTag(position);

        // Reset on every bind so a reused holder never keeps the check view or a hidden layout
        // from an earlier row.
        holder.getCheckView().setVisibility(View.GONE);
        holder.getItemLayout().setVisibility(View.VISIBLE);

        UsualFixBean contactSearchBean = items.get(position);

        String name = contactSearchBean.getDisplayname();
        // The converted URL is passed to the loader only when getPhotoexist is true; otherwise an
        // empty URL is passed along with the name and background color.
        String url = ServiceLocator.getService(ICommonInfoProvider.class).convertHeadUrl(contactSearchBean.getPhotourl());
        int photoindex = contactSearchBean.getSrc();
        String bgColor = contactSearchBean.getBackgroundcolor();
        boolean isPhotoExist = contactSearchBean.getPhotoexist();
        ImageLoadUtils.loadImageWithTag(holder.getHeadImageView(), holder.getHeadTextView(), name, isPhotoExist ? url : "", bgColor, true);

        // 人名
        holder.getNameView().setText(contactSearchBean.getDisplayname());

        //机构/部门 职位
        String[] strings = new String[2];
        strings[0] = contactSearchBean.getBaseouname();
        strings[1] = contactSearchBean.getTitle();
        // Joins organization and title, skipping empty parts; the organization gets a trailing
        // space. For example "Sales" and "Manager" give "Sales Manager", "Sales" alone gives
        // "Sales ", and "Manager" alone gives "Manager".
        StringBuilder menberStr = new StringBuilder();
        for (int j1 = 0; j1 < 2; j1++) {
            if (TextUtils.isEmpty(strings[j1])) {
                continue;
            }
            if (j1 != 1) {
                menberStr.append(strings[j1]).append(" ");
            } else {
                menberStr.append(strings[j1]);
            }
        }
        // Both parts empty leaves the builder empty, so the detail line is hidden instead of
        // showing blank space.
        if (TextUtils.isEmpty(menberStr)) {
            holder.getDetailView().setVisibility(View.GONE);
        } else {
            holder.getDetailView().setVisibility(View.VISIBLE);
            holder.getDetailView().setText(menberStr);
        }


        //操作按钮的显示
         //是否有im
        if (TextUtils.isEmpty(contactSearchBean.getCcworksequenceid())||TextUtils.isEmpty(ImManager.getInstance().getImPlugin())) {
            // Reached when the contact has no ccworksequenceid or no IM plugin id is configured.
            holder.getChatButton().setVisibility(View.GONE);
        } else {
            holder.getChatButton().setVisibility(View.VISIBLE);
        }
        //是否有电话
        if (TextUtils.isEmpty(contactSearchBean.getMobile())||contactSearchBean.getMobile().contains("*")) {
            // An empty mobile number, or one containing "*", hides the call button; the fragment's
            // call handler also refuses numbers with "*".
            holder.getCallButton().setVisibility(View.GONE);
        } else {
            holder.getCallButton().setVisibility(View.VISIBLE);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCallClickListener(ItemClickListener clickListener) {
        callClickListener = clickListener;
    }

    public void setChatClickListener(ItemClickListener clickListener) {
        chatClickListener = clickListener;
    }
}
