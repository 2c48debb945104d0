/*
 * RecyclerView adapter that shows photos in fixed-height cells, each sized to its photo's aspect
 * ratio and capped in width, and loads them at that size through Fresco. Tapping the select badge,
 * or tapping the whole cell while showSelecting is false, toggles the photo's chosen flag through
 * onSelect. onSelect keeps the hasSelect counter within maxSelectSize and reports the change to
 * the listener. While showSelecting is true, a cell tap is reported as a single click instead. The
 * list is held by reference and shared with the caller, and adding photos does not notify the
 * adapter.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.listener.OnPhotoSelectClickListener;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.utils.ScreenUtil;

import java.util.List;

public class InputPhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    /**
     * Held by reference, not copied, so changes made by the caller or by addPhoto show up here,
     * and every index-based method reads it directly.
     */
    public List<PhotoInfo> photoInfos;
    public Context context;
    public int maxSelectSize;
    /**
     * Count of chosen photos, kept by onSelect. It is not recomputed from the list, so callers
     * that preselect photos must set it with setHasSelect.
     */
    public int hasSelect = 0;
    public OnPhotoSelectClickListener onPhotoSelectClickListener;
    public boolean showSelecting = false;
    /**
     * Cell height in pixels, 160dp converted at construction; setItemHeight changes it for later
     * binds only.
     */
    public int itemHeight;
    public int maxWidth;
    public InputPhotoAdapter(Context context, List<PhotoInfo> photoInfos, int maxSelectSize) {
        this.context = context;
        this.photoInfos = photoInfos;
        this.maxSelectSize = maxSelectSize;
        itemHeight = ScreenUtil.dip2px(160);
        maxWidth = ScreenUtil.dip2px(200);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View photo_grid_item = LayoutInflater.from(
                context).inflate(R.layout.qh_ma_photo_grid_item, null);
        PhotoViewHolder holder = new PhotoViewHolder(photo_grid_item);
        return holder;
    }

    public void setShowSelecting(boolean showSelecting) {
        this.showSelecting = showSelecting;
    }

    public boolean isShowSelecting() {
        return showSelecting;
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder viewHolder, final int position) {
        final int POSITION = position;
        final PhotoInfo photoInfo = photoInfos.get(POSITION);
        viewHolder.selectHotPot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, since photos
                // may have been inserted after binding. NO_POSITION means the holder is no longer
                // in the adapter.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                onSelect(pos, viewHolder);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is dereferenced without a null check, so
                // setOnPhotoSelectClickListener must be called before the first click.
                if (showSelecting) {
                    onPhotoSelectClickListener.onPhotoSingleClick(photoInfos, photoInfo);
                } else {
                    int pos = viewHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onSelect(pos, viewHolder);
                }
            }
        });
        showSelectIcon(photoInfo, viewHolder.select);
        if (showSelecting) {
            viewHolder.select.setVisibility(View.VISIBLE);
        } else {
            viewHolder.select.setVisibility(View.GONE);
        }
        int photoItemHeight = itemHeight;
        // The float cast keeps the ratio from truncating. Example: a 1000x500 photo with
        // itemHeight 480 gives 960, which is capped to maxWidth below. A height of 0 gives NaN
        // when the width is also 0, which casts to 0 and is replaced below, or Infinity otherwise,
        // which casts to Integer.MAX_VALUE and is capped.
        int w = (int) ((float) photoInfo.getWidth() * photoItemHeight / photoInfo.getHeight());// width*photoItemHeight/height
        // A zero width, such as from a photo with no recorded size, falls back to a square cell.
        if(w == 0){
            w = photoItemHeight;
        }
        if (w > maxWidth) {// 设置普通图片的最大宽度是200dp。
            w = maxWidth;
        }
        // 把photoItemHeight当做缩放图片的高度，缩放后的图片宽度，是它自己的长宽比调整的。
        ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = photoItemHeight;
        viewHolder.image.setLayoutParams(layoutParams);

        Uri imageUri = photoInfo.getImageUri();
        photoInfo.getThumbImageUri();
        // Resizing to the cell size makes Fresco decode at display size rather than at full
        // resolution.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setLocalThumbnailPreviewsEnabled(false)
                .setResizeOptions(new ResizeOptions(w, photoItemHeight))
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(viewHolder.image.getController())
                .build();
        viewHolder.image.setController(controller);
        viewHolder.image.setAspectRatio(1);
        // 使用1:1的比例显示缩略图
    }

    private void onSelect(int curPos, PhotoViewHolder curHolder) {
        PhotoInfo photoInfo = photoInfos.get(curPos);
        // Deselecting always succeeds, while selecting is refused at the limit. Example: with
        // maxSelectSize 9 and hasSelect 9, a tap shows the toast and returns without changing the
        // icon or calling the listener.
        if (photoInfo.isChoose()) {
            photoInfo.setChoose(false);
            hasSelect--;
        } else {
            if (hasSelect < maxSelectSize) {
                photoInfo.setChoose(true);
                hasSelect++;
            } else {
                Toast.makeText(context, String
                                .format(context.getResources().getString(
                                        R.string.qh_picker_image_exceed_max_image_select),
                                        maxSelectSize),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Only this holder's badge is refreshed; other cells show changed indexes only after they
        // are rebound.
        showSelectIcon(photoInfo, curHolder.select);
        // Visibility is only forced on here; when showSelecting is false, the badge keeps the
        // visibility set at bind time.
        if (showSelecting) {
            curHolder.select.setVisibility(View.VISIBLE);
        }
        onPhotoSelectClickListener.onPhotoSelectClick(photoInfo);
    }

    public void setOnPhotoSelectClickListener(OnPhotoSelectClickListener onPhotoSelectClickListener) {
        this.onPhotoSelectClickListener = onPhotoSelectClickListener;
    }

    /**
     * Neither overload notifies the adapter, so the caller must call a notify method after adding.
     */
    public void addPhoto(PhotoInfo photoInfo) {
        photoInfos.add(photoInfo);
    }

    public void addPhoto(int position, PhotoInfo photoInfo) {
        photoInfos.add(position, photoInfo);
    }

    private void showSelectIcon(PhotoInfo photoInfo, TextView select) {
        if (photoInfo.isChoose()) {
            select.setBackgroundResource(R.drawable.qh_btn_image_choose_selected);
            // The number shown is the photo's own selected index, which this adapter never
            // assigns.
            select.setText(String.valueOf(photoInfo.getSelectedIndex()));
        } else {
            select.setBackgroundResource(R.drawable.qh_btn_choose_normal);
            select.setText("");
        }
    }

    public PhotoInfo getPhotoInfo(int pos) {
        return photoInfos.get(pos);
    }

    public List<PhotoInfo> getPhotoInfos() {
        return this.photoInfos;
    }

    @Override
    public int getItemCount() {
        return photoInfos.size();
    }

    public int getIndex(PhotoInfo photoInfo) {
        // Matches by reference, not by equals, and also returns 0 when nothing matches.
        for (int i = 0; i < photoInfos.size(); i++)
            if (photoInfo == photoInfos.get(i))
                return i;
        return 0;

    }

    public boolean contains(PhotoInfo photoInfo) {
        // Unlike getIndex, this relies on List.contains, which compares with equals.
        return photoInfos.contains(photoInfo);
    }

    public void setHasSelect(int hasSelect) {
        this.hasSelect = hasSelect;
    }

    public boolean isEmpty() {
        // The only method here that accepts a null list.
        return photoInfos == null || photoInfos.isEmpty();
    }

    public void setItemHeight(int mItemHeight) {
        itemHeight = mItemHeight;
    }
}
