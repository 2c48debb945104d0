/*
 * Binds PhotoInfo items to grid cells with a fixed height and a width that follows each photo's
 * aspect ratio up to a cap, and tracks multi-selection. A tap on the select area always toggles
 * the photo through toggleChoose, which enforces maxSelect, updates the check badge and notifies
 * the PhotoSelectListener. A tap elsewhere on the cell also toggles, unless showSelecting is on;
 * then it hands the whole list and the tapped photo to onPhotoListChosen. selectedCount is the
 * adapter's own count and must match the PhotoInfo choose flags, which setHasSelect lets callers
 * restore.
 */
package app.photopicker;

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
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.common.density.DensityUtil;
import app.photo.select.PhotoSelectListener;

import java.util.List;

/**
 * 图片网格样式列表的Adpater，展示多张图片的略缩图
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridViewHolder> {
	public Context context;

	public List<PhotoInfo> photoInfos; // 所有图片信息列表

	public int maxSelect;

	/**
	 * Changed by toggleChoose and overwritten by setHasSelect. It is compared with maxSelect
	 * before a new photo may be chosen.
	 */
	public int selectedCount = 0;// 已选够的数量

	public PhotoSelectListener selectListener;

    /**
     * The constructor converts these pixel sizes from 200dp and 160dp. Every cell uses itemHeight
     * as its height and at most maxItemWidth as its width.
     */
    public int maxItemWidth;
    public int itemHeight;

	/**
	 * Read at bind time for the check badge's visibility, and at click time to decide what a cell
	 * tap does.
	 */
	public boolean showSelecting = false;

	/**
	 * Picks between the protection and normal badge drawables in updateCheckView. setProtection
	 * rebinds all items to apply it.
	 */
	public boolean protection;// 是否受保护的照片

	public PhotoGridAdapter(Context context, List<PhotoInfo> photoInfos,
			int maxSelect,
			boolean protection) {
		this.context = context;
		this.photoInfos = photoInfos;
		this.maxSelect = maxSelect;
		this.protection = protection;
        this.itemHeight = DensityUtil.dp2px(160.0F);
        this.maxItemWidth = DensityUtil.dp2px(200.0F);
	}

    @Override
    public int getItemCount() {
		return this.photoInfos.size();
	}

	public List<PhotoInfo> getPhotoInfos() {
		return photoInfos;
	}

	/**
	 * Inserts into the backing list without a notify call, so the caller must notify the
	 * RecyclerView itself.
	 */
	public void addPhotoInfo(int position, PhotoInfo phtotInfo) {
		this.photoInfos.add(position, phtotInfo);
	}

	public boolean containsPhoto(PhotoInfo photoInfo) {
		return photoInfos.contains(photoInfo);
	}

	public boolean isShowSelecting() {
		return showSelecting;
	}

	/**
	 * Compares by reference, unlike containsPhoto, which uses equals. A photo that is absent
	 * yields 0, the same as the first item.
	 */
	public int indexOfPhoto(PhotoInfo photoInfo) {
		for (int i=0; i < photoInfos.size(); ++i) {
			if (photoInfo == photoInfos.get(i)) {
				return i;
			}
		}
		return 0;
	}

	public PhotoInfo getPhotoInfo(int index) {
		return this.photoInfos.get(index);
	}
    
    @Override
	public void onBindViewHolder(PhotoGridViewHolder holder, final int position) {
		final PhotoInfo photo = photoInfos.get(position);

		// The listeners capture the position and PhotoInfo at bind time, but they read
		// showSelecting and the listener through the static helpers at click time.
		holder.selectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelect(PhotoGridAdapter.this, position, holder);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectingMode(PhotoGridAdapter.this)) {
                    getSelectListener(PhotoGridAdapter.this).onPhotoListChosen(getPhotoList(PhotoGridAdapter.this), photo);
                } else {
                    toggleSelect(PhotoGridAdapter.this, position, holder);
                }
            }
        });

		updateCheckView(photo, holder.selectView);

		if (this.showSelecting) {// 显示多选框时
			holder.selectView.setVisibility(View.VISIBLE);
			
		} else {// 隐藏多选框
			holder.selectView.setVisibility(View.GONE);
		}

        // 缩放图片宽高
        int calculatedWidth = (int) ((float) photo.getWidth() * itemHeight / photo.getHeight());

        // The width is scaled to the fixed height: a 4000x3000 photo with itemHeight 480 gives
        // 640, which a maxItemWidth of 600 clamps to 600. A zero height gives an infinite float
        // that casts to Integer.MAX_VALUE and is also clamped. A zero width gives 0, which falls
        // back to itemHeight.
        if (calculatedWidth == 0) {// 宽度为0时使用条目高度
            calculatedWidth = itemHeight;
        }

        if (calculatedWidth > maxItemWidth) {// 限制最大宽度
            calculatedWidth = maxItemWidth;
        }

		final ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();

        layoutParams.width = calculatedWidth;
        layoutParams.height = itemHeight;

        holder.image.setLayoutParams(layoutParams);

		// 设置略缩图显示
		Uri imageUri = photo.getImageUri();
		photo.getThumbImageUri();

		// Requests the full image URI, not the thumb path, resized to the cell's computed width
		// and height, with local thumbnail previews turned off.
		ImageRequest thumbImageRequest = ImageRequestBuilder
				.newBuilderWithSource(imageUri)
				.setLocalThumbnailPreviewsEnabled(false)
                .setResizeOptions(new ResizeOptions(layoutParams.width,layoutParams.height))
				.build();

		// Passing the old controller lets Fresco reuse it when this holder is recycled.
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(thumbImageRequest)
				.setOldController(holder.image.getController())
				.build();
		holder.image.setController(controller);
		holder.image.setAspectRatio(1);
	}

    @Override
    public PhotoGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, null);

        return new PhotoGridViewHolder(rootView);
    }

    /**
	 * 选中图片
	 * 
	 * @param imgIndex
	 */
	public final void toggleChoose(int imgIndex, PhotoGridViewHolder holder) {
		// Unchoosing always succeeds. Choosing when selectedCount is already at or above maxSelect
		// shows the formatted limit toast and returns without notifying the listener; with
		// maxSelect 9 and 9 chosen, a tenth tap only shows the toast.
		PhotoInfo photoInfo = this.photoInfos.get(imgIndex);
		// 切换选中状态
		if (photoInfo.isChoose()) {
			photoInfo.setChoose(false);
			this.selectedCount--;
		} else {
			if (this.selectedCount >= this.maxSelect) {
				Toast.makeText(context, String.format(context.getResources().getString(R.string.picker_image_exceed_max_image_select),
						maxSelect), Toast.LENGTH_SHORT).show();
				return;
			}
			this.selectedCount++;
			photoInfo.setChoose(true);
		}

		updateCheckView(photoInfo, holder.selectView);

		if (this.showSelecting) {// 显示多选框时
			holder.selectView.setVisibility(View.VISIBLE);
		}

		// Called for both choose and unchoose, so selectListener must be set before the first
		// toggle.
		this.selectListener.onPhotoChosen(photoInfo);
	}

	public void setSelectListener(PhotoSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public final void updateCheckView(PhotoInfo photoInfo, TextView checkTV) {

		if (photoInfo.isChoose()) {
			if (protection) {
				checkTV.setBackgroundResource(R.drawable.btn_image_choose_selected_protection);
			} else {
				checkTV.setBackgroundResource(R.drawable.btn_image_choose_selected);
			}
			// The badge shows the photo's selected index, which this adapter reads but never sets.
			checkTV.setText(String.valueOf(photoInfo.getSelectedIndex()));
		} else {
			if (protection) {
				checkTV.setBackgroundResource(R.drawable.btn_choose_normal_protection);
			} else {
				checkTV.setBackgroundResource(R.drawable.btn_choose_normal);
			}
			checkTV.setText("");
		}

	}

	/**
	 * Copies the new items into the existing list instead of replacing the reference. When the
	 * current list is null, nothing changes and nothing is refreshed.
	 */
	public void setPhotoInfos(List<PhotoInfo> photoInfos) {
		if (this.photoInfos != null) {// photoInfos可能为null，需要判断
			this.photoInfos.clear();
			this.photoInfos.addAll(photoInfos);
			notifyDataSetChanged();
		}
	}

	public void setProtection(boolean protection) {
		this.protection = protection;
		notifyDataSetChanged();
	}

	/**
	 * Only overwrites the counter used by toggleChoose's limit check. No item is rebound.
	 */
	public void setHasSelect(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	public void setItemHeight(int height) {
		this.itemHeight = height;
	}

	/**
	 * Bound rows change only when they are next bound, since no notify is issued. Click handling
	 * reads the new value at once.
	 */
	public void setShowSelecting(boolean showSelecting) {
		this.showSelecting = showSelecting;
	}

	public static void toggleSelect(PhotoGridAdapter adapter,
			int position,
			PhotoGridViewHolder holder) {
		adapter.toggleChoose(position, holder);
	}

	public static boolean isSelectingMode(PhotoGridAdapter adapter) {
		return adapter.showSelecting;
	}

	public static List getPhotoList(PhotoGridAdapter adapter) {
		return adapter.photoInfos;
	}

	public static PhotoSelectListener getSelectListener(PhotoGridAdapter adapter) {
		return adapter.selectListener;
	}
}
