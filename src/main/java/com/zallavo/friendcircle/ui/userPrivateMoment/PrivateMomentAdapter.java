/*
 * Binds a user's moments to a RecyclerView as a timeline with four row layouts. Each MomentsInfo's
 * item type picks a layout in the constructor and a matching view-holder subclass in
 * onCreateDefViewHolder. convert fills the shared fields (year header, date, time and text) and
 * then calls the holder's bindDataToView for the part that depends on the type. The year header
 * depends on the item above, so headers are right only while the list stays in display order.
 */
package com.zallavo.friendcircle.ui.userPrivateMoment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.kkbizbase.gallery.PhotoBrowseActivity;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.zallavo.view.photo.PhotoContents;
import com.zallavo.view.textview.ClickShowMoreLayout;

import app.recall.FeatureSwitches;
import app.circle.bridge.CallbackHub;
import moments.photo.ImageListAdapter;
import app.common.TimeFormatUtils;
import app.common.image.ImageSizeUtil;
import app.common.density.DensityUtil;
import app.media3.EmojiUtils;

import java.util.List;

public class PrivateMomentAdapter extends BaseMultiItemQuickAdapter<MomentsInfo, PrivateMomentAdapter.MommentBaseVh> {
    public PrivateMomentAdapter(List<MomentsInfo> data) {
        super(data);
        // Item types are 0 for text only, 1 for multiple images, 2 for a web link card and 3 for
        // video. These must match the cases in onCreateDefViewHolder.
        addItemType(0, R.layout.private_moment_only_text);
        addItemType(2, R.layout.private_moment_web_card);
        addItemType(1, R.layout.private_moment_multi_image);
        addItemType(3, R.layout.private_moment_video);
    }

    @Override
    public void convert(MommentBaseVh helper, MomentsInfo item) {
        // Subtracting the header count turns the adapter position into an index into the data
        // list, which is what needsDateHeader expects.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        Context mContext = helper.itemView.getContext();
        // ll_year is switched on or off by needsDateHeader, so it shows only where the year
        // differs from the item above.
        if (needsDateHeader(position)) {
            helper.setGone(R.id.ll_year, true);
            helper.setText(R.id.tv_year, TimeFormatUtils.formatYearSpan(item.getCreatedAt(), mContext.getResources().getDimensionPixelSize(R.dimen.moment_date_big_text_size)));
        } else {
            helper.setGone(R.id.ll_year, false);
        }

        TextView tv_date = helper.getView(R.id.tv_date);
        TextView tv_time = helper.getView(R.id.tv_time);

        // Moments that pass isInCurrentMonth get the today label at 20sp. All others get a
        // formatted month-day span at 12sp.
        if (TimeFormatUtils.isInCurrentMonth(item.getCreatedAt())) {
            tv_date.setTextSize(20);
            tv_date.setText(R.string.today);
        } else {
            tv_date.setTextSize(12);
            tv_date.setText(TimeFormatUtils.formatMonthDaySpan(mContext, item.getCreatedAt(), mContext.getResources().getDimensionPixelSize(R.dimen.moment_date_big_text_size)));
        }
        // Here createdAt is taken as seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms for
        // formatTime.
        tv_time.setText(TimeFormatUtils.formatTime(item.getCreatedAt() * 1000L));
        String text = "";
        // A moment with no content falls back to the empty string, which also hides the text field
        // below.
        if (null != item.getContent()) {
            text = item.getContent().getText();
        }

        ClickShowMoreLayout textField = helper.getView(R.id.item_text_field);
        textField.setText(EmojiUtils.formatEmojiText(textField.getTextView(), text));
        if (TextUtils.isEmpty(text)) {
            textField.setVisibility(View.GONE);
        } else {
            textField.setVisibility(View.VISIBLE);
        }

        // Hook for the part that depends on the type. The base version, which TextVh inherits,
        // does nothing.
        helper.bindDataToView(item);
    }

    /**
     * Compares an item's year with the item before it, using seconds turned into milliseconds.
     * Position 0 returns false without any lookup. For position 3, items 3 and 2 are compared, and
     * a header is needed only when their years differ.
     */
    public boolean needsDateHeader(int position) {
        MomentsInfo baseMomentContent = null;
        MomentsInfo preMomentContent = null;

        if (position == 0) {
            return false;
        }

        baseMomentContent = getItem(position);
        preMomentContent = getItem(position - 1);

        return !TimeFormatUtils.isSameYearMillis(baseMomentContent.getCreatedAt() * 1000L, preMomentContent.getCreatedAt() * 1000L);
    }

    @Override
    public MommentBaseVh onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each case builds the holder subclass whose bindDataToView fits that layout. Any other
        // view type goes to the superclass.
        switch (viewType) {
            case 0:
                return new TextVh(getItemView(R.layout.private_moment_only_text, parent));
            case 1:
                return new MultiImageVh(getItemView(R.layout.private_moment_multi_image, parent));
            case 2:
                return new WebLinkCardVh(getItemView(R.layout.private_moment_web_card, parent));
            case 3:
                return new VideoVh(getItemView(R.layout.private_moment_video, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }


    /**
     * Common holder type, so convert can call bindDataToView without knowing which kind of row it
     * has.
     */
    public class MommentBaseVh extends BaseViewHolder {
        public MommentBaseVh(View view) {
            super(view);
        }

        public void bindDataToView(MomentsInfo item) {

        }
    }


    public class TextVh extends MommentBaseVh {
        public TextVh(View view) {
            super(view);
        }
    }

    public class WebLinkCardVh extends MommentBaseVh {
        public SimpleDraweeView web_thumb;
        public TextView web_title;

        public WebLinkCardVh(View view) {
            super(view);
            web_thumb = getView(R.id.web_thumb);
            web_title = getView(R.id.web_title);
        }

        @Override
        public void bindDataToView(final MomentsInfo item) {
            // Thumbnail and title are set only when the moment has content.
            MomentContent contentInfo = item.getContent();
            if (null != contentInfo) {
                web_thumb.setImageURI(contentInfo.getWebImage());
                web_title.setText(contentInfo.getWebTitle());
            }
        }
    }

    public class MultiImageVh extends MommentBaseVh implements PhotoContents.OnPhotoClickListener {
        public ImageListAdapter adapter;
        public PhotoContents imageContainer;

        public MultiImageVh(View view) {
            super(view);
            imageContainer = getView(R.id.circle_image_container);
            //设置禁用触摸事件
            imageContainer.setEnabled(false);
            // Caps the image grid at the screen width less 31dp, and touch on the grid is disabled
            // just above.
            imageContainer.setMaxWidth(DensityUtil.getScreenWidth() - DensityUtil.dp2px(31.0F));
        }

        @Override
        public void bindDataToView(final MomentsInfo item) {
            // Holders are recycled, so the image adapter is created on the first bind. Later binds
            // pass the new pictures to replaceImages instead of creating another adapter.
            if (null == adapter) {
                adapter = new ImageListAdapter(itemView.getContext(), item.getContent().getPics());
                imageContainer.setAdapter(adapter);
            } else {
                adapter.replaceImages(item.getContent().getPics());
            }
            // When getFirstImageSize returns a size, it becomes the single-image width and height.
            // A null result leaves the container's sizing as it was.
            int[] size = adapter.getFirstImageSize();
            if (null != size) {
                imageContainer.setSingleImageWidth(size[0]);
                imageContainer.setSingleImageHeight(size[1]);
            }
        }

        @Override
        public void onItemClick(ImageView imageView, int position) {
            PhotoBrowseInfo browseInfo = PhotoBrowseInfo.create(adapter.getImages(), imageContainer.getImageRects(), position);
            browseInfo.setUserAnim(true);
            browseInfo.setHideImageLandKey(FeatureSwitches.isImageLand());
            PhotoBrowseActivity.startWithNewTask((Activity) itemView.getContext(), browseInfo);
        }
    }

    public class VideoVh extends MommentBaseVh {
        public SimpleDraweeView video_thumb;
        /**
         * Set on each bind, so the click listener, created once in the constructor, reads the
         * video of the moment bound now.
         */
        public MomentsInfo momentsInfo;
        public TextView web_title;

        public VideoVh(View view) {
            super(view);
            video_thumb = getView(R.id.video_thumb);
            video_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallbackHub.notifyImageClick(view, momentsInfo.getContent().getVideo());
                }
            });
        }

        @Override
        public void bindDataToView(MomentsInfo item) {
            momentsInfo = item;
            // Sizing and loading happen only when the moment has a video.
            ImageImpl video = item.getContent().getVideo();
            if (video != null) {
                // The thumbnail's layout params are resized in place to the display size computed
                // from the video's width and height. The same size goes into ResizeOptions so the
                // decoded preview matches the view.
                int[] size = ImageSizeUtil.getDisplaySize(video.getWidth(), video.getHeight());
                final ViewGroup.LayoutParams layoutParams = video_thumb.getLayoutParams();
                layoutParams.width = size[0];
                layoutParams.height = size[1];

                // FULL_FETCH allows the request to go as far as a network fetch, and local
                // thumbnail previews are turned off, so the image comes from getPreviewUrl.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(video.getPreviewUrl()))
                        .setLocalThumbnailPreviewsEnabled(false)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height))
                        .build();
                // Passing the old controller lets Fresco reuse it when the holder is bound again.
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setAutoPlayAnimations(true)
                        .setOldController(video_thumb.getController())
                        .build();
                video_thumb.setController(draweeController);
            }
        }
    }


}
