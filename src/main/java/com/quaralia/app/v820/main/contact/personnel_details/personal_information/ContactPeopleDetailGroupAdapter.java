/*
 * RecyclerView adapter that lists a person's contact groups, which arrive as one comma-separated
 * name string in a GroupList. setGroups splits that string into groupNames, a list the adapter
 * owns and refills in place; callers then notify the adapter. Each row uses a simple text layout
 * with its margins cleared and its right-side view hidden.
 */
package com.quaralia.app.v820.main.contact.personnel_details.personal_information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import framework.platform.app.module.main.contact.detail.GroupViewHolder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ContactPeopleDetailGroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
	public Context context;
	
	/**
	 * Created once and never replaced, so getItemCount and each bind read the latest setGroups
	 * result.
	 */
	public final List<String> groupNames;
	
	public ContactPeopleDetailGroupAdapter(Context context, ContactPeopleDetailBean.GroupList groupList) {
		this.context = context;
		this.groupNames = new LinkedList<>();
		setGroups(groupList);
	}
	
	@Override
	public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
		LinearLayout container = holder.getLlContent();
		// The cast needs the row container to sit inside a RelativeLayout; zero margins override
		// the ones set by the shared text layout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		container.setLayoutParams(layoutParams);
		
		holder.getTvText().setText(groupNames.get(position));
		holder.getRightView().setVisibility(View.GONE);
	}
	
	@NotNull
	@Override
	public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.wpl_text_simple_adapter, parent, false);
		GroupViewHolder viewHolder = new GroupViewHolder(v);
		return viewHolder;
	}
	
	@Override
	public int getItemCount() {
		return groupNames.size();
	}
	
	public void release() {
		if (context != null)
			context = null;
	}
	
	/**
	 * A null GroupList leaves the current names, and null or empty names clear them. String.split
	 * keeps spaces and inner empties but drops trailing ones: "A, B" gives "A" and " B", and
	 * "A,,B," gives "A", "" and "B".
	 */
	public void setGroups(ContactPeopleDetailBean.GroupList groupList) {
		if (null == groupList) {
			return;
		}
		String groupnames = groupList.getGroupnames();
		if (!TextUtils.isEmpty(groupnames)) {
			String[] split = groupnames.split(",");
			if (groupNames != null) {
				groupNames.clear();
				groupNames.addAll(Arrays.asList(split));
			}
		} else {
			if (groupNames != null) {
				groupNames.clear();
			}
		}
	}
}
