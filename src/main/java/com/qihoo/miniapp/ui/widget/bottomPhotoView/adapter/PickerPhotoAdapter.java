/*
 * Fills a three-column grid of photo and video cells for a picker and tracks how many items the
 * user has chosen. getView binds each cell: a square thumbnail loaded through Fresco, a video
 * badge with its length, and a tap area that toggles PhotoInfo.isChoose. Taps update the shared
 * hasSelect count against maxSelectSize and notify the listener, which is the Context cast at
 * construction. refreshAllView then redraws the selection badge of every visible cell.
 * updateSelectNum lets the owner reset the count.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.OnPhotoSelectClickListener;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.utils.ScreenUtil;
import com.qihoo.miniapp.utils.TimeUtil;

import java.util.List;

/**
 * 选择图片适配器
 */
public class PickerPhotoAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public List<PhotoInfo> list;
    public GridView gridView;
    public Context mContext;
    /**
     * When false, no cell shows the tap area, so nothing can be picked from the grid.
     */
    public boolean isMutiMode;

    public int maxSelectSize;
    /**
     * Running count of chosen items, seeded by the constructor and updateSelectNum and moved by
     * taps. It is checked against maxSelectSize before each new pick.
     */
    public int hasSelect = 0;

    public OnPhotoSelectClickListener onPhotoSelectClickListener;
    /**
     * Cell edge in pixels, a third of the screen width. Integer division drops the remainder, so
     * both 1080 and 1081 give 360.
     */
    public int width = (ScreenUtil.screenWidth / 3);

    public static class ViewHolder {
        public View shadow;
        public SimpleDraweeView image;
        public RelativeLayout selectHotPot;
        public TextView select;
        public View llVideoTag;
        public TextView tvVideoLength;
    }

    public PickerPhotoAdapter(Context context, List<PhotoInfo> list, GridView gridView, boolean isMutiMode, int hasSelect, int maxSelectSize) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.list=list;
        this.gridView = gridView;
        this.isMutiMode = isMutiMode;
        this.hasSelect = hasSelect;
        this.maxSelectSize = maxSelectSize;

        // The field is always null at this point, so the context is always cast. The Context
        // passed in must therefore implement OnPhotoSelectClickListener, or construction throws
        // ClassCastException.
        if(onPhotoSelectClickListener==null){
            onPhotoSelectClickListener=(OnPhotoSelectClickListener)context;
        }


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final PhotoInfo photoEntity = list.get(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.qh_ma_item_photo_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.shadow = view.findViewById(R.id.image_selected_shadow);
            viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.picker_photo_grid_item_img);
            viewHolder.select = (TextView) view.findViewById(R.id.picker_photo_grid_item_select);
            viewHolder.selectHotPot = (RelativeLayout) view.findViewById(R.id.picker_photo_grid_item_select_hotpot);
            viewHolder.llVideoTag = view.findViewById(R.id.llVideoTag);
            viewHolder.tvVideoLength = (TextView) view.findViewById(R.id.tvVideoLength);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        int type=photoEntity.getType();
        // 类型 1 为视频
        boolean isVideo=type==1;
        // Videos never get a tap area, so they cannot be toggled from the grid even in multi mode.
        if (isMutiMode&&!isVideo) {
            viewHolder.selectHotPot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectHotPot.setVisibility(View.GONE);
        }
        viewHolder.llVideoTag.setVisibility(isVideo?View.VISIBLE:View.GONE);
        if(isVideo){
            // Duration is divided by 1000 with integer division before formatting, so 65400
            // becomes 65.
            String time=TimeUtil.secToTime(photoEntity.getDuration()/1000);
            viewHolder.tvVideoLength.setText(time);
        }

        /**
         * 选择图片数量设置
         */
        viewHolder.selectHotPot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final PhotoInfo photoEntity = list.get(position);
                if (photoEntity.isChoose()) {
                    photoEntity.setChoose(false);
                    hasSelect--;
                } else {
                    // At the limit, a new pick is refused with a toast and nothing changes.
                    // Unpicking is always allowed, so with a maximum of 9 and 9 chosen, only
                    // unticking works.
                    if (hasSelect >= maxSelectSize) {
                        Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.qh_picker_image_exceed_max_image_select), maxSelectSize), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    photoEntity.setChoose(true);
                    hasSelect++;
                }

                // The listener runs before refreshAllView, so whatever it changes on the items is
                // what the visible badges then display.
                onPhotoSelectClickListener.onPhotoSelectClick(photoEntity);
                refreshAllView();
            }
        });
        showSelectIcon(photoEntity,viewHolder.select,viewHolder.shadow);
        ViewGroup.LayoutParams viewGroupParam = viewHolder.image.getLayoutParams();
        // Forces each thumbnail into a width-by-width square, matching the decode size below.
        viewGroupParam.width = viewGroupParam.height = width;
        viewHolder.image.setLayoutParams(viewGroupParam);

        if(photoEntity!=null){
            Uri uri=photoEntity.getImageUri();
            photoEntity.getThumbImageUri();
            // Decoded at most width square and rotated by its orientation data. A local thumbnail
            // may be shown first, and FULL_FETCH allows a full fetch when nothing is cached.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setProgressiveRenderingEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setResizeOptions(new ResizeOptions(width,width))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(viewHolder.image.getController())
                    .build();
            viewHolder.image.setController(controller);
        }




        return view;
    }

    //刷新所有可见视图的选中状态
    public void refreshAllView() {
        // Only on-screen cells exist as children. A child index is the adapter position minus the
        // first visible position, so with first visible 12, position 14 is child 2.
        int first = gridView.getFirstVisiblePosition();
        int endr = gridView.getLastVisiblePosition();

        for (int i = first; i <= endr; i++) {
            View view = gridView.getChildAt(i - first);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            PhotoInfo photoEntity = list.get(i);
            showSelectIcon(photoEntity,viewHolder.select,viewHolder.shadow);
        }

    }


    //刷新单个视图的选中状态
    public void refreshView(int position) {
        // The position must be on screen for getChildAt to return a view. Only the select flag is
        // updated here; the badge text and shadow are left unchanged.
        int first = gridView.getFirstVisiblePosition();

        View view = gridView.getChildAt(position - first);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        PhotoInfo photoEntity = list.get(position);
        viewHolder.select.setSelected(photoEntity.isChoose());

    }

    /**
     * A chosen item gets the shadow, the selected background and its selected index as text. Any
     * other item has the shadow hidden and the text cleared.
     */
    private void showSelectIcon(PhotoInfo photoEntity,TextView select,View shadow){
        if (photoEntity.isChoose()) {
            shadow.setVisibility(View.VISIBLE);
                select.setBackgroundResource(R.drawable.qh_btn_image_choose_selected);
            select.setText(String.valueOf(photoEntity.getSelectedIndex()));

        }
        else {
            shadow.setVisibility(View.GONE);
            select.setBackgroundResource(R.drawable.qh_btn_choose2_normal);
            select.setText("");
        }
    }
    /**
     * Replaces the count used for the maximum check but redraws no cells.
     */
    public void updateSelectNum(int hasSelect) {
        this.hasSelect = hasSelect;
    }
}
