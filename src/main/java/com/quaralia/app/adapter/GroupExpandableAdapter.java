package com.quaralia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.R;

import lib.shared.media.image.ImageLoaderProvider;

import java.util.List;
import java.util.Map;

/**
 * The address book groups page's list: each group (its "title" and people count, as the chat
 * group list shows them) with its people (name, department, photo). The rows of the own groups
 * (isPublic false) carry their group and child positions under R.id.tag1 and R.id.tag2 (-1 for a
 * group row), which the page's long press reads.
 */
public class GroupExpandableAdapter extends ChatGroupExpandableAdapter {

    public final boolean isPublic;

    public GroupExpandableAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children, boolean isPublic) {
        super(context, groups, children);
        this.isPublic = isPublic;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
        tag(view, groupPosition, -1);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_text_photo_adapter, parent, false);
            holder = new MemberViewHolder(convertView);
            holder.datetime.setVisibility(View.GONE);
            holder.tips.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        Map<String, String> person = getChild(groupPosition, childPosition);
        holder.title.setText(person.get("objectname"));
        String ouName = person.get("ouname");
        holder.content.setText(ouName);
        holder.content.setVisibility(TextUtils.isEmpty(ouName) ? View.GONE : View.VISIBLE);
        String photo = person.get("photourl");
        if (TextUtils.isEmpty(photo)) {
            holder.headImage.setImageResource(R.mipmap.img_person_none_bg);
        } else {
            ImageLoaderProvider.ImageLoader2.getImageLoader().loadImage(context, photo, R.mipmap.img_person_none_bg, holder.headImage);
        }
        tag(convertView, groupPosition, childPosition);
        return convertView;
    }

    private void tag(View view, int groupPosition, int childPosition) {
        view.setTag(R.id.tag1, isPublic ? null : groupPosition);
        view.setTag(R.id.tag2, isPublic ? null : childPosition);
    }
}
