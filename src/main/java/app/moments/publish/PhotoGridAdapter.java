/*
 * RecyclerView adapter for the publish photo grid that loads each cell through Fresco. A photo
 * cell is a square of thumbSize (70dp in pixels) and hides the play icon; a video cell takes its
 * size from ImageSizeUtil and shows the icon. The span lookup gives a video four spans and a photo
 * one. The "add" placeholder item shows a bundled drawable instead of a file.
 */
package app.moments.publish;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.friendcircle.publish.Photo;

import app.common.density.DensityUtil;
import app.common.image.ImageSizeUtil;
import app.media3.ResourceUriUtil;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends BaseQuickAdapter<com.zallavo.friendcircle.publish.Photo, BaseViewHolder> {

    /**
     * Edge length in pixels used as both width and height of photo cells and as the Fresco decode
     * size for them.
     */
    public int thumbSize;

    public PhotoGridAdapter(List<com.zallavo.friendcircle.publish.Photo> photos) {
        super(R.layout.grid_photo_item, photos);
        thumbSize = DensityUtil.dpToPx(70);

        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                if (getItem(position).isVideo()){
                    return 4;
                }
                return 1;
            }
        });
    }

    @Override
    public void convert(BaseViewHolder helper, com.zallavo.friendcircle.publish.Photo item) {
        SimpleDraweeView imageView = helper.getView(R.id.photo_grid_item_img);
        Uri uri;
        // The add placeholder loads a drawable resource; every other item loads its local file
        // path.
        if (item.isAddLabel()) {
            uri = ResourceUriUtil.fromResId(R.drawable.kk_bt_moment_add_normal);
        } else {
            uri = Uri.fromFile(new File(item.getPath()));
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (item.isVideo()) {
            // The returned array is read as [width, height] from the video's own dimensions.
            int[] layout = ImageSizeUtil.calculate(item.getWidth(), item.getHeight());
            layoutParams.height = layout[1];
            layoutParams.width = layout[0];
            helper.getView(R.id.iv_play_btn).setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = layoutParams.width = thumbSize;
            helper.getView(R.id.iv_play_btn).setVisibility(View.GONE);
        }
        imageView.setLayoutParams(layoutParams);
        // Resize options equal to the cell size let Fresco decode at the displayed size instead of
        // the full image; local thumbnail previews are turned off.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(false)
                .setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(imageView.getController()).build();
        imageView.setController(controller);
        imageView.setAspectRatio(1);
    }
}
