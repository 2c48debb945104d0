/*
 * ListView adapter that holds several lists of group rows and shows only the one selected by the
 * public type field. That field starts at 0 because the constructor never sets it. Rows use the
 * same layout and binding as the other group adapters: a title from roomname or groupname, an
 * optional introduction, and an avatar with a fallback image. Views are recycled through their
 * tag, and the avatar flag is read from ImManager once at construction.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;

import app.ui.style.ImManager;
import lib.shared.media.image.ImageLoaderProvider;

import java.util.List;
import java.util.Map;

/**
 * 聊天群Adapter
 */
public class ContactGroupListAdapter extends BaseAdapter {

    public final Context context;
    public List<List<Map<String, String>>> groups;
    /**
     * Index into groups of the list on screen. A value of 1 also selects roomname titles and the
     * alternate avatar fallback. After changing it, notify the adapter so getCount and getView
     * re-read the list.
     */
    public int type;
    public boolean showRoomName;

    public ContactGroupListAdapter(Context context, List<List<Map<String, String>>> groups) {
        this.context = context;
        this.groups = groups;
        showRoomName = ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy();
    }

    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return groups == null ? null : groups.get(groupPosition).get(childPosition);
    }

    @Override
    public int getCount() {
        // Example: with type 1 and groups holding lists of 4 and 6 rows, the list shows 6 rows.
        return groups.get(type).size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed here; getView reaches row data through getChild(type, position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            // Hidden once at inflation; recycled views keep that state.
            holder.datetime.setVisibility(View.GONE);
            holder.tips.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // The row comes from the list selected by type, the same list getCount counted.
        Map<String, String> friendInfo = getChild(type, position);
        String title = friendInfo.get(type == 1 ? "roomname" : "groupname");
        if (title == null) {
            title = "";
        }
        String content = friendInfo.get("introduction");
        if (content == null) {
            content = "";
        }
        String headUrl = friendInfo.get("photourl");
        holder.title.setText(title);
        holder.content.setText(content);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
        // An empty introduction hides the content and centres the title (bias 0.5). Otherwise the
        // title sits at the top (bias 0.0).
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
        // Only type 1 with showRoomName false switches the fallback to img_group_head_bg.
        if (type == 1 && !showRoomName) {
            defaultHeadRes = R.mipmap.img_group_head_bg;
        }
        if (TextUtils.isEmpty(headUrl)) {
            holder.headImage.setImageResource(defaultHeadRes);
        } else {
            ImageLoaderProvider.ImageLoader2.getImageLoader().loadImage(context, headUrl, defaultHeadRes, holder.headImage);
        }

        return convertView;
    }

    public static class MemberViewHolder {
        public ConstraintLayout layRoot;
        public RoundedImageView headImage;
        public TextView title;
        public TextView content;
        public TextView datetime;
        public TextView tips;
        public CheckBox checkBox;

        public MemberViewHolder(View itemView) {
            layRoot = itemView.findViewById(R.id.lay_root);
            headImage = itemView.findViewById(R.id.iv_head);
            title = itemView.findViewById(R.id.tv_title);
            content = itemView.findViewById(R.id.tv_content);
            datetime = itemView.findViewById(R.id.tv_datetime);
            tips = itemView.findViewById(R.id.tv_tips);
            checkBox = itemView.findViewById(R.id.choose_person_group_cb);
        }
    }
}
