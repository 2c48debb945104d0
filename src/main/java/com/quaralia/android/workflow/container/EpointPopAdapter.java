/*
 * List adapter for a pop-up of workflow buttons: each row shows a model's operationname and loads
 * its icon URL through the shared Universal Image Loader instance. It uses display options built
 * once in the constructor, and it recycles row views through a tagged ViewHolder.
 */
package com.quaralia.android.workflow.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 适配器
 */
public class EpointPopAdapter extends BaseAdapter {

	public Context context;
	public List<EpointWorkflowBtnModel> models;
	/**
	 * Built once and reused for every row: an empty URI or a failed load shows the default button
	 * drawable, and 0 sets no loading image.
	 */
	public DisplayImageOptions options;

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * show up after notifyDataSetChanged.
	 */
	public EpointPopAdapter(Context context, List<EpointWorkflowBtnModel> data) {
		this.context = context;
		models = data;

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showImageOnLoading(0)
				.showImageForEmptyUri(R.drawable.bottom_default_btn)
				.showImageOnFail(R.drawable.bottom_default_btn)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		options = builder.build();
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public class ViewHolder {
		public TextView title;
		public ImageView icon;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view; a recycled view keeps its
		// holder in the tag, so the findViewById lookups are skipped.
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.bottom_pop_adapter, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.pop_tv);
			holder.icon = (ImageView) view.findViewById(R.id.pop_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		EpointWorkflowBtnModel temp = models.get(position);
		holder.title.setText(models.get(position).operationname);
		// Visibility is set on both branches because a recycled row may carry the visibility left
		// by an earlier model.
		if (temp.icon.isEmpty()) {
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
		}
		// The load is started even for an empty icon; the options then show the default drawable,
		// but the view is already GONE.
		ImageLoader.getInstance().displayImage(models.get(position).icon,holder.icon,options);
		return view;
	}
}
