/*
 * Feeds an ExpandableListView whose headers come from groups and whose rows come from the matching
 * inner list in children, each row being a string map. Header views show the header's title, its
 * row count and an arrow rotated by expansion state. Row views show a name, an optional
 * introduction and an avatar. Both view kinds are recycled through the view tag. The avatar
 * fallback depends on a flag read from ImManager once at construction, so an existing adapter does
 * not pick up a later change there.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nineoldandroids.view.ViewHelper;

import app.ui.style.ImManager;
import lib.shared.media.image.ImageLoaderProvider;

import java.util.List;
import java.util.Map;

/**
 * 聊天群Adapter
 */
public class ChatGroupExpandableAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<Map<String, String>> groups;
    /**
     * Indexed in step with groups: children.get(i) holds the rows under header i. It may be null,
     * in which case every header reports zero rows.
     */
    public List<List<Map<String, String>>> children;
    /**
     * True when ImManager reports isCcim or isRongy. It decides which default avatar rows under
     * header 1 get.
     */
    public boolean showRoomName;

    public ChatGroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        showRoomName = ImManager.getInstance().isCcim() || ImManager.getInstance().isRongy();
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        // Returns null when children is null. An out-of-range index throws
        // IndexOutOfBoundsException from List.get.
        return children == null ? null : children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions double as ids, which matches hasStableIds reporting false.
        return childPosition;
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public List<Map<String, String>> getGroups() {
        return groups;
    }

    public List<List<Map<String, String>>> getChildren() {
        return children;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            // The date and tip badge are hidden once at inflation. Nothing shows them again, so a
            // recycled view keeps them hidden.
            holder.datetime.setVisibility(View.GONE);
            holder.tips.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        Map<String, String> friendInfo = getChild(groupPosition, childPosition);
        // Rows under header 1 are labelled by roomname and rows under every other header by
        // groupname. A missing key gives an empty title.
        String title = friendInfo.get(groupPosition == 1 ? "roomname" : "groupname");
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
        // With no introduction the title is centred vertically (bias 0.5). Otherwise it sits at
        // the top (bias 0.0) above the introduction. Both branches set the bias, so a recycled
        // view never keeps another row's layout.
        if(TextUtils.isEmpty(content)){
            holder.content.setVisibility(View.GONE);
            titleParams.verticalBias = 0.5f;
        }else{
            holder.content.setVisibility(View.VISIBLE);
            titleParams.verticalBias = 0.0f;
        }
        // Reassigning the params is what makes the changed bias take effect.
        holder.title.setLayoutParams(titleParams);

        holder.title.setTextColor(ContextCompat.getColor(context, R.color.black));


        int defaultHeadRes = R.mipmap.img_flock_head_bg;
        // Example: header 1 with showRoomName false uses img_group_head_bg. Header 1 with it true,
        // or any other header, keeps img_flock_head_bg.
        if (groupPosition == 1 && !showRoomName) {
            defaultHeadRes = R.mipmap.img_group_head_bg;
        }
        // An empty or null URL sets the fallback directly. Otherwise the loader gets the fallback
        // as its placeholder.
        if (TextUtils.isEmpty(headUrl)) {
            holder.headImage.setImageResource(defaultHeadRes);
        } else {
            ImageLoaderProvider.ImageLoader2.getImageLoader().loadImage(context, headUrl, defaultHeadRes, holder.headImage);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children == null ? 0 : children.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            groupViewHolder.leftImage.setVisibility(View.VISIBLE);
            groupViewHolder.rightImage.setVisibility(View.GONE);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The count shown is getChildrenCount, so it reads 0 when children is null.
        groupViewHolder.tips.setText(getChildrenCount(groupPosition) + "");//显示分组中的子项个数
        groupViewHolder.text.setText(groups.get(groupPosition).get("title"));
        // Rotation is set in both states because the arrow view may come from a recycled header.
        if (isExpanded) {
            ViewHelper.setRotation(groupViewHolder.leftImage, 90);
        } else {
            ViewHelper.setRotation(groupViewHolder.leftImage, 0);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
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

    public static class GroupViewHolder {
        public TextView text;
        public ImageView leftImage;
        public ImageView rightImage;
        public TextView tips;

        public GroupViewHolder(View itemView) {
            text = itemView.findViewById(R.id.tv_text);
            leftImage = itemView.findViewById(R.id.iv_left);
            rightImage = itemView.findViewById(R.id.iv_right);
            tips = itemView.findViewById(R.id.tv_tips);
        }
    }
}
