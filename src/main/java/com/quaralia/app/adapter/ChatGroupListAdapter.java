/*
 * RecyclerView adapter that shows one flat list of group rows, each a string map, using the same
 * row layout and binding rules as the expandable group list. The type given at construction picks
 * the title key and the default avatar for every row. The avatar flag is read from ImManager once
 * in the constructor. Row taps go to the optional item click listener together with the row's
 * position.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ui.style.ImManager;
import lib.shared.media.image.ImageLoaderProvider;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 聊天群Adapter
 */
public class ChatGroupListAdapter extends RecyclerView.Adapter<ChatGroupListAdapter.ViewHolder> {

    public final Context context;
    public List<Map<String, String>> groups;
    public ItemClickListener itemClickListener;
    /**
     * 1 means rows are labelled by roomname; any other value uses groupname.
     */
    public int type;
    public boolean showRoomName;

    public ChatGroupListAdapter(Context context, int type, List<Map<String, String>> groups) {
        this.context = context;
        // The list is kept by reference, not copied, so changes to it show only after the adapter
        // is notified.
        this.groups = groups;
        this.type = type;
        showRoomName = ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Hidden on every bind, so no holder, new or recycled, shows a date or tip badge.
        holder.datetime.setVisibility(View.GONE);
        holder.tips.setVisibility(View.GONE);
        Map<String, String> item = groups.get(position);
        String title = item.get(type == 1 ? "roomname" : "groupname");
        if (title == null) {
            title = "";
        }
        String content = item.get("introduction");
        if (content == null) {
            content = "";
        }
        String headUrl = item.get("photourl");
        holder.title.setText(title);
        holder.content.setText(content);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
        // An empty introduction hides the content and centres the title (bias 0.5). Otherwise the
        // title is pinned to the top (bias 0.0). Setting both cases keeps recycled holders from
        // carrying a previous row's layout.
        if(TextUtils.isEmpty(content)){
            holder.content.setVisibility(View.GONE);
            titleParams.verticalBias = 0.5f;
        }else{
            holder.content.setVisibility(View.VISIBLE);
            titleParams.verticalBias = 0.0f;
        }
        holder.title.setLayoutParams(titleParams);

        holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));

        int defaultHeadRes = R.mipmap.img_flock_head_bg;
        // Example: type 1 with showRoomName false falls back to img_group_head_bg. Every other
        // combination keeps img_flock_head_bg.
        if (type == 1 && !showRoomName) {
            defaultHeadRes = R.mipmap.img_group_head_bg;
        }
        if (TextUtils.isEmpty(headUrl)) {
            holder.headImage.setImageResource(defaultHeadRes);
        } else {
            ImageLoaderProvider.ImageLoader2.getImageLoader().loadImage(context, headUrl, defaultHeadRes, holder.headImage);
        }

        // Each bind replaces the previous listener. The listener reads itemClickListener at tap
        // time, so a listener set after binding still receives taps. It reports the position
        // passed to this bind.
        holder.layRoot.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(ChatGroupListAdapter.this, v, position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, since the adapter defines no view types.
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layRoot;
        public CheckBox checkBox;
        public RoundedImageView headImage;
        public TextView headText;
        public TextView title;
        public TextView content;
        public TextView datetime;
        public BadgeView tips;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.choose_person_group_cb);
            headImage = itemView.findViewById(R.id.iv_head);
            headText = itemView.findViewById(R.id.tv_head);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            datetime = itemView.findViewById(R.id.tv_datetime);
            tips = itemView.findViewById(R.id.tv_tips);
            layRoot = itemView.findViewById(R.id.lay_root);
        }
    }
}
