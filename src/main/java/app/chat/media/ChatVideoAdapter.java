/*
 * Binds a mixed list of date headers and video entries through a multi-item base adapter. Type 1
 * items use the header layout and show their name; type 0 items use the video layout with a square
 * thumbnail and a duration formatted as a clock. Data is not given to the base class at
 * construction and is supplied later through it.
 */
package app.chat.media;

import android.net.Uri;
import android.view.ViewGroup;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.im.model.chatfile.ChatVideoHeaderItem;
import com.zallavo.im.model.chatfile.ChatVideoItem;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKVideoElement;

import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;

public class ChatVideoAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * This uses the same quarter-screen formula as ChatImageAdapter, (screen width - 5dp) / 4, so
     * video and image thumbnails match in size.
     */
    public int thumbSize;

    public ChatVideoAdapter() {
        super(null);
        addItemType(0, R.layout.layout_chat_video);
        addItemType(1, R.layout.layout_chat_header);
        // Four thumbnails per row
        thumbSize = (DensityUtil.screenWidth - DensityUtil.dpToPx(5.0F)) / 4;
    }


    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Items of any type other than 0 or 1 are left unbound.
        if (item.getItemType() == 1) {
            ChatVideoHeaderItem header = (ChatVideoHeaderItem) item;
            helper.setText(R.id.tv_date, header.getName());
        } else if (item.getItemType() == 0) {
            ChatVideoItem videoItem = (ChatVideoItem) item;
            // A type 0 item must hold a message whose first element is a KKVideoElement; anything
            // else makes this cast throw ClassCastException.
            KKVideoElement element = (KKVideoElement) videoItem.getMessage().getFirstElement();
            Uri thumbImageUrl = VideoMessage.getThumbUri(element);

            SimpleDraweeView sdVideoPreview = helper.getView(R.id.sdv_video_preview);

            loadThumb(sdVideoPreview, thumbImageUrl);
            // The duration is in milliseconds, so dividing by 1000L gives whole seconds; for
            // example, 95500 ms becomes 95 before formatting.
            helper.setText(R.id.tv_video_time, TimeFormatUtils.formatClock((int) (element.getDuration() / 1000L)));
        }
    }

    public final void loadThumb(SimpleDraweeView view, Uri uri) {
        // This cast requires the preview view's parent in the video layout to supply margin layout
        // params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = thumbSize;
        params.height = thumbSize;

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLocalThumbnailPreviewsEnabled(false)
                .setResizeOptions(new ResizeOptions(thumbSize, thumbSize))
                .build();

        // Passing the old controller lets Fresco reuse it when the view is recycled; unlike
        // ChatImageAdapter, no low-res image is requested first.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .build();

        view.setController(controller);
        view.setAspectRatio(1);
    }
}
