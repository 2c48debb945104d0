/*
 * Drives a photo-picker grid of images and videos. Each cell loads a square Fresco thumbnail, a
 * quarter of the screen width, and shows a numbered select badge. Tapping a badge flips the
 * PhotoInfo's chosen flag, keeps selectedCount within maxSelect, tells the PhotoSelectListener,
 * and then restyles only the visible cells. The listener is the Context passed to the constructor,
 * so that Context must implement PhotoSelectListener. When the owner changes selections itself, it
 * resyncs the adapter's count through setSelectedCount.
 */
package app.picker.ui;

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
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.photo.select.PhotoSelectListener;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {


    public Context context;

    public LayoutInflater inflater;

    public List<PhotoInfo> photos;

    public int itemSize;

    public boolean showSelector;

    /**
     * Kept only in the adapter and compared against maxSelect on each tap. It starts from the
     * constructor value and can drift from the real selections unless setSelectedCount is called
     * after outside changes.
     */
    public int selectedCount = 0;

    public int maxSelect;

    public PhotoSelectListener listener;

    /**
     * Switches both badge drawables to their protection variants in updateSelectState.
     */
    public boolean protectedStyle;

    public GridView gridView;


    public PhotoGridAdapter(Context context, List<PhotoInfo> photos, GridView gridView, boolean showSelector, int selectedCount, int maxSelect, boolean protectedStyle) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        // Four cells per row. For example, a 1080 px screen width gives 270 px cells, which also
        // serve as the decode resize.
        this.itemSize = DensityUtil.screenWidth / 4;
        this.gridView = gridView;
        this.showSelector = showSelector;
        this.selectedCount = selectedCount;
        this.maxSelect = maxSelect;
        this.protectedStyle = protectedStyle;
        // The context is cast directly, so a Context that does not implement PhotoSelectListener
        // fails here with a ClassCastException.
        if (listener == null) {
            listener = (PhotoSelectListener) context;
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoGridViewHolder viewHolder;
        final PhotoInfo photoInfo = photos.get(position);
        if (convertView == null) {
            viewHolder = new PhotoGridViewHolder();
            convertView = inflater.inflate(R.layout.kk_item_photo_grid, null);
            viewHolder.thumb = (SimpleDraweeView) convertView.findViewById(R.id.picker_photo_grid_item_img);
            viewHolder.selectIcon = (TextView) convertView.findViewById(R.id.picker_photo_grid_item_select);
            viewHolder.hotpotSelect = (RelativeLayout) convertView.findViewById(R.id.picker_photo_grid_item_select_hotpot);
            viewHolder.videoTag = convertView.findViewById(R.id.llVideoTag);
            viewHolder.videoLength = (TextView) convertView.findViewById(R.id.tvVideoLength);
            viewHolder.hotpotSelect = (RelativeLayout) convertView.findViewById(R.id.picker_photo_grid_item_select_hotpot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoGridViewHolder) convertView.getTag();
        }

        // A type of 1 marks a video. Videos get the duration tag and never show the select
        // hotspot, so they cannot be chosen from this grid.
        boolean isVideo = photoInfo.getType() == 1;
        if (showSelector && !isVideo) {
            viewHolder.hotpotSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hotpotSelect.setVisibility(View.GONE);
        }
        viewHolder.videoTag.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            // The duration is divided by 1000 before formatting. For example, 65000 becomes 65
            // seconds passed to formatClock.
            viewHolder.videoLength.setText(TimeFormatUtils.formatClock(photoInfo.getDuration() / 1000));
        }

        // A new listener is attached on every bind, so a recycled cell always acts on its current
        // position.
        viewHolder.hotpotSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoInfo data = photos.get(position);
                if (data.isChoose()) {
                    data.setChoose(false);
                    selectedCount--;
                } else {
                    // At the cap, a toast names maxSelect and the method returns early. The
                    // listener is then not called and no cells are refreshed.
                    if (selectedCount < maxSelect) {
                        data.setChoose(true);
                        selectedCount++;
                    } else {
                        Toast.makeText(context, String.format(context.getResources().getString(R.string.picker_image_exceed_max_image_select), maxSelect), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The listener runs before the refresh, so the visible badges read
                // getSelectedIndex only after onPhotoChosen has returned.
                listener.onPhotoChosen(data);
                refreshVisibleItems();
            }
        });

        updateSelectState(photoInfo, viewHolder.selectIcon);

        // 重置ImageView 大小
        ViewGroup.LayoutParams params = viewHolder.thumb.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        viewHolder.thumb.setLayoutParams(params);

        // 加载缩略图
        if (photoInfo != null) {
            Uri imageUri = photoInfo.getImageUri();
            photoInfo.getThumbImageUri();
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setProgressiveRenderingEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setResizeOptions(new ResizeOptions(itemSize, itemSize));

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setOldController(viewHolder.thumb.getController())
                    .build();
            viewHolder.thumb.setController(controller);
        }

        return convertView;
    }

    /**
     * Restyles only the cells currently on screen. Off-screen cells pick up their state from
     * updateSelectState in getView when they are bound again.
     */
    public void refreshVisibleItems() {
        int start = gridView.getFirstVisiblePosition();
        int end = gridView.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            // getChildAt counts from the first visible cell. For example, with first visible
            // position 8, position 10 is child 2.
            View view = gridView.getChildAt(i - start);
            PhotoGridViewHolder holder = (PhotoGridViewHolder) view.getTag();
            updateSelectState(photos.get(i), holder.selectIcon);
        }
    }

    /**
     * A chosen photo gets the selected background and its selection index as text. An unchosen one
     * gets the normal background and empty text.
     */
    public final void updateSelectState(PhotoInfo photoInfo, TextView button) {
        if (photoInfo.isChoose()) {
            if (protectedStyle) {
                button.setBackgroundResource(R.drawable.btn_image_choose_selected_protection);
            } else {
                button.setBackgroundResource(R.drawable.btn_image_choose_selected);
            }
            button.setText(String.valueOf(photoInfo.getSelectedIndex()));
        } else {
            if (protectedStyle) {
                button.setBackgroundResource(R.drawable.btn_choose_normal_protection);
            } else {
                button.setBackgroundResource(R.drawable.btn_choose_normal);
            }
            button.setText("");
        }
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public static class PhotoGridViewHolder {
        public SimpleDraweeView thumb;
        public TextView selectIcon;
        public RelativeLayout hotpotSelect;
        public View videoTag;
        public TextView videoLength;
    }
}
