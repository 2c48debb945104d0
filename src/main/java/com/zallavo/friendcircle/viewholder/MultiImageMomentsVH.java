/*
 * Row holder for moments with several pictures, laid out by a PhotoContents grid. onFindView sets
 * up the grid once; each bind hands the moment's picture list to a single ImageListAdapter, kept
 * for the holder's life. A tap on a picture opens PhotoBrowseActivity with the adapter's images,
 * the on-screen rectangles of the grid cells and the tapped index.
 */
package com.zallavo.friendcircle.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.kkbizbase.gallery.PhotoBrowseActivity;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.zallavo.view.photo.PhotoContents;

import app.common.density.DensityUtil;
import app.recall.FeatureSwitches;
import moments.photo.ImageListAdapter;

public class MultiImageMomentsVH extends CircleBaseViewHolder implements PhotoContents.OnItemClickListener {
    public static final String TAG = "MultiImageMomentsVH";

    public PhotoContents imageContainer;
    public ImageListAdapter adapter;

    public MultiImageMomentsVH(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }

    @Override
    public void onFindView(@NonNull View itemView) {
        imageContainer = findView(imageContainer, R.id.circle_image_container);
        // The holder registers itself only when no listener is already set, so calling onFindView
        // again does not replace a listener.
        if (imageContainer.getOnItemClickListener() == null) {
            imageContainer.setOnItemClickListener(this);
        }
        // The grid gets the full screen width minus 31 dp.
        imageContainer.setContentWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(31.0F));
    }

    @Override
    public void onItemClick(ImageView itemView, int position) {
        // Needs adapter, which is created only by onBindDataToView, so a tap before the first bind
        // would fail.
        PhotoBrowseInfo info = PhotoBrowseInfo.create(adapter.getImages(), imageContainer.getImageRects(), position);
        info.setUserAnim(true);
        info.setHideImageLandKey(FeatureSwitches.isImageLand());
        // The holder's context is cast to Activity, so the holder must be created with an Activity
        // context.
        PhotoBrowseActivity.startWithNewTask((Activity) getContext(), info);
    }

    @Override
    public void onBindDataToView(@NonNull MomentsInfo data, int viewType, int position) {
        // The first bind creates the adapter and attaches it. Later binds on a recycled holder
        // only swap the image list, so the grid keeps its adapter.
        if (adapter == null) {
            adapter = new ImageListAdapter(getContext(), data.getContent().getPics());
            imageContainer.setAdapter(adapter);
        } else {
            adapter.replaceImages(data.getContent().getPics());
        }
        // The first image's width and height go to the grid as its single-image size. When the
        // adapter returns null, the values from the last bind stay.
        int[] size = adapter.getFirstImageSize();
        if (size != null) {
            imageContainer.setSingleWidth(size[0]);
            imageContainer.setSingleHeight(size[1]);
        }
    }
}
