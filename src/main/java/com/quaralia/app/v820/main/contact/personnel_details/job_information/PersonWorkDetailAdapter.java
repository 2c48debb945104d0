/*
 * RecyclerView adapter that lists a person's job entries, binding each WorkInfo's fields to a
 * WorkDetailViewHolder. It keeps the caller's list instead of a copy, so the caller changes that
 * list's contents and then notifies the adapter. release() drops the context once the page is torn
 * down.
 */
package com.quaralia.app.v820.main.contact.personnel_details.job_information;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;

import framework.platform.app.module.main.contact.detail.work.WorkDetailViewHolder;

import java.util.List;

public class PersonWorkDetailAdapter extends RecyclerView.Adapter<WorkDetailViewHolder> {
	
	public Context context;
	/**
	 * The caller's list instance; refreshes work by the caller refilling it and calling
	 * notifyDataSetChanged.
	 */
	public final List<ContactPeopleDetailBean.WorkInfo> workInfoList;
	
	public PersonWorkDetailAdapter(Context context, List<ContactPeopleDetailBean.WorkInfo> workInfoList) {
		this.context = context;
		this.workInfoList = workInfoList;
	}
	
	@Override
	public void onBindViewHolder(@NonNull WorkDetailViewHolder holder, int position) {
		// Only the first row hides its divider, so dividers appear between entries: three entries
		// give two dividers.
		if (position == 0)
			holder.getDivider().setVisibility(View.GONE);
		else
			holder.getDivider().setVisibility(View.VISIBLE);
		
		ContactPeopleDetailBean.WorkInfo workInfo = workInfoList.get(position);
		
		// Null fields become empty strings so a recycled holder never keeps text from the row it
		// showed before.
		holder.getTvBaseOuName().setText(workInfo.getBaseouname() == null ? "" : workInfo.getBaseouname());
		holder.getTvFax().setText(workInfo.getFax() == null ? "" : workInfo.getFax());
		holder.getTvOfficeTel().setText(workInfo.getOfficetel() == null ? "" : workInfo.getOfficetel());
		holder.getTvOfficeAddress().setText(workInfo.getOfficeaddress() == null ? "" : workInfo.getOfficeaddress());
		holder.getTvOuName().setText(workInfo.getOuname() == null ? "" : workInfo.getOuname());
		String title = workInfo.getTitle();
		// A null or empty title shows the "no job set" string resource instead; this reads the
		// context, so it needs release() not to have run.
		holder.getTvTitle().setText(TextUtils.isEmpty(title) ? context.getResources().getString(R.string.personal_no_set_job) : title);
		
	
	}
	
	@NonNull
	@Override
	public WorkDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(R.layout.wpl_person_work_detail_item, parent, false);
		WorkDetailViewHolder viewHolder = new WorkDetailViewHolder(v);
		return viewHolder;
	}
	
	/**
	 * Clears the context; inflating rows and the empty-title text both need it, so call this only
	 * when the list is being torn down.
	 */
	public void release() {
		if (context != null)
			context = null;
	}
	
	@Override
	public int getItemCount() {
		return workInfoList.size();
	}
}
