/*
 * Shows a chat's images as rows of up to four square thumbnails, each row carrying a date. A date
 * header appears only where a row's date differs from the row above. Every bind first hides all
 * four slots with their lock marks, then fills one slot per image in the item. bindImage either
 * leaves a locked image from someone else unloaded and sends its clicks to clickListener, or loads
 * it through Fresco and opens ChatImagePreviewActivity on click. ImageClickListener is the
 * callback type ChatFileAdapter also uses.
 */
package app.chat.media;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.im.model.chatfile.ChatImageListItem;
import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.im.ui.chat.ChatImagePreviewActivity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;

import app.common.density.DensityUtil;

import java.util.List;

public class ChatImageAdapter extends RecyclerView.Adapter<ChatImageViewHolder> {

    /**
     * The size is computed as (screen width - 5dp) / 4 with integer division. For example, a
     * 1080px screen where dpToPx(5.0F) gives 15 yields (1080 - 15) / 4 = 266px for each side.
     */
    public final int thumbSize;
    public final List<ChatImageListItem> items;
    public final Context context;
    public ImageClickListener clickListener;

    public ChatImageAdapter(Context context, List<ChatImageListItem> items) {
        this.items = items;
        this.context = context;
        // Four thumbnails per row
        thumbSize = (DensityUtil.screenWidth - DensityUtil.dpToPx(5.0F)) / 4;
    }

    @Override
    public void onBindViewHolder(final ChatImageViewHolder holder, int position) {
        ChatImageListItem item = items.get(position);

        // Dates A, A, B in consecutive rows show the header on the first and third rows only.
        if (isNewDate(position)) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(item.getDate());
        } else {
            holder.dateView.setVisibility(View.GONE);
        }

        // Holders are recycled, so a row with fewer images than its previous occupant must not
        // keep old thumbnails or lock marks. INVISIBLE keeps each slot's space, so the images that
        // are present stay in their columns.
        holder.imageView1.setVisibility(View.INVISIBLE);
        holder.imageView2.setVisibility(View.INVISIBLE);
        holder.imageView3.setVisibility(View.INVISIBLE);
        holder.imageView4.setVisibility(View.INVISIBLE);
        holder.lockView1.setVisibility(View.INVISIBLE);
        holder.lockView2.setVisibility(View.INVISIBLE);
        holder.lockView3.setVisibility(View.INVISIBLE);
        holder.lockView4.setVisibility(View.INVISIBLE);
        holder.lockedText1.setVisibility(View.INVISIBLE);
        holder.lockedText2.setVisibility(View.INVISIBLE);
        holder.lockedText3.setVisibility(View.INVISIBLE);
        holder.lockedText4.setVisibility(View.INVISIBLE);

        List<ImageItem> imageItems = item.getImageItems();
        // Indexes 0 to 3 map to slots 1 to 4; any further images match no case and are not drawn.
        for (int i = 0; i < imageItems.size(); i++) {
            final ImageItem image = imageItems.get(i);
            switch (i) {
                case 0:
                    // The lock toggle appears only for messages with a lock. The locked label
                    // appears only when the image is locked and was sent by someone else.
                    if (image.isMsgWithLock()) {
                        holder.lockView1.setVisibility(View.VISIBLE);
                        holder.lockView1.setChecked(image.isLockedMsg());
                        holder.lockedText1.setVisibility(image.isLockedMsg() && !image.isFromSelf() ? View.VISIBLE : View.INVISIBLE);
                    }
                    bindImage(holder.imageView1, image);
                    break;
                case 1:
                    if (image.isMsgWithLock()) {
                        holder.lockView2.setVisibility(View.VISIBLE);
                        holder.lockView2.setChecked(image.isLockedMsg());
                        holder.lockedText2.setVisibility(image.isLockedMsg() && !image.isFromSelf() ? View.VISIBLE : View.INVISIBLE);
                    }
                    bindImage(holder.imageView2, image);
                    break;
                case 2:
                    if (image.isMsgWithLock()) {
                        holder.lockView3.setVisibility(View.VISIBLE);
                        holder.lockView3.setChecked(image.isLockedMsg());
                        holder.lockedText3.setVisibility(image.isLockedMsg() && !image.isFromSelf() ? View.VISIBLE : View.INVISIBLE);
                    }
                    bindImage(holder.imageView3, image);
                    break;
                case 3:
                    if (image.isMsgWithLock()) {
                        holder.lockView4.setVisibility(View.VISIBLE);
                        holder.lockView4.setChecked(image.isLockedMsg());
                        holder.lockedText4.setVisibility(image.isLockedMsg() && !image.isFromSelf() ? View.VISIBLE : View.INVISIBLE);
                    }
                    bindImage(holder.imageView4, image);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChatImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_image, null);
        return new ChatImageViewHolder(view);
    }

    /**
     * Row 0 always starts a date; any other row is compared with the previous row using equals on
     * the date strings.
     */
    public final boolean isNewDate(int position) {
        if (position == 0) {
            return true;
        }
        return !items.get(position).getDate().equals(items.get(position - 1).getDate());
    }

    public void setClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The existing layout params object is given thumbSize as both width and height, so every slot
     * is square at a quarter of the screen width.
     */
    public void bindImage(SimpleDraweeView view, final ImageItem image) {
        view.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = thumbSize;
        params.height = thumbSize;

        // Locked images from others are not loaded; a click goes to the listener
        if (image.isLockedMsg() && !image.isFromSelf()) {
            // Dropping the controller clears any image a recycled view was still showing, so a
            // locked image never appears.
            view.setController(null);
            view.setOnClickListener(view1 -> {
                if (clickListener != null)
                    clickListener.onImageClick(view1, image.getMessage());
            });
        } else {
            // The full image is decoded down to thumbSize square with local thumbnail previews
            // turned off. The low-res request shows the thumbnail URL until the full image loads,
            // and passing the old controller lets Fresco reuse it for the recycled view.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(image.getShowNormalUrl())
                    .setLocalThumbnailPreviewsEnabled(false)
                    .setResizeOptions(new ResizeOptions(thumbSize, thumbSize))
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setLowResImageRequest(ImageRequest.fromUri(image.getThumbImageUrl()))
                    .setOldController(view.getController())
                    .build();

            view.setController(controller);
            view.setAspectRatio(1);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are needed when context is not an activity, and CLEAR_TOP reuses
                    // an existing preview screen in the task. The extras identify the tapped
                    // message by client message id, chat target and conversation type.
                    Intent intent = new Intent(context, ChatImagePreviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("currClientMsgId", image.getMessage().getClientMsgId());
                    intent.putExtra("chatId", image.getMessage().getChatTargetId());
                    intent.putExtra("chatType", image.getMessage().getConvType());
                    // When the message's first element is not a KKImageElement, an empty string is
                    // sent as mediaId.
                    intent.putExtra("mediaId", image.getMessage().getFirstElement() instanceof KKImageElement ?
                            ((KKImageElement) image.getMessage().getFirstElement()).getMediaId() : "");
                    intent.putExtra("isNeedResort", false);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The listener receives the clicked view and the message of a locked item sent by someone
     * else; neither adapter opens such an item itself.
     */
    public interface ImageClickListener {
        void onImageClick(View view, IMMessage message);
    }
}
