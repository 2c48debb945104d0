/*
 * Row holder for video moments that shows only a preview frame in a Fresco SimpleDraweeView. Each
 * bind sizes the view to fit the video's dimensions, then loads the preview URL decoded at that
 * size. A tap on the content layout sends the moment's video object to
 * CallbackHub.notifyImageClick.
 */
package com.zallavo.friendcircle.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.kkbizbase.model.ImageImpl;

import app.circle.bridge.CallbackHub;
import app.common.image.ImageSizeUtil;

public class VideoMomentsVH extends CircleBaseViewHolder {
    public SimpleDraweeView video_thumb;

    public VideoMomentsVH(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }

    @Override
    public void onFindView(@NonNull View itemView) {
        video_thumb = itemView.findViewById(R.id.video_thumb);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The moment is read at tap time. Null content ignores the tap.
                if(momentsInfo.getContent() == null) return;
                CallbackHub.notifyImageClick(v, momentsInfo.getContent().getVideo());
            }
        });
    }

    @Override
    public void onBindDataToView(@NonNull MomentsInfo data, int viewType, int position) {
        // Unlike the click handler, the bind assumes that both the content and the video are
        // non-null.
        ImageImpl imageData = data.getContent().getVideo();

        // ImageSizeUtil.getFitSize turns the source width and height into a display box, read as
        // [width, height]. It is set on the layout params first, so the resize options below
        // decode to the same box.
        int[] size = ImageSizeUtil.getFitSize(imageData.getWidth(), imageData.getHeight());
        ViewGroup.LayoutParams layoutParams = video_thumb.getLayoutParams();
        layoutParams.width = size[0];
        layoutParams.height = size[1];
        video_thumb.setLayoutParams(layoutParams);

        // Only the preview URL is loaded, with local thumbnail previews off and a full network
        // fetch allowed. ResizeOptions keeps the decoded bitmap near the view size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageData.getPreviewUrl()))
                .setLocalThumbnailPreviewsEnabled(false)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setResizeOptions(new ResizeOptions(layoutParams.width, layoutParams.height))
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled row is rebound. Animated
        // previews play on their own.
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .setOldController(video_thumb.getController())
                .build();

        video_thumb.setController(draweeController);
    }
}
