/*
 * Base pager adapter that builds the page for one image or video item. Subclasses supply the item
 * count and the video handling through isVideo and onPlayBtnClick. createView chooses a view by
 * the item's measured size. Images that ImageSizeUtil reports as large go to a tiled
 * SubsamplingScaleImageView loaded through FrescoUtils2, and the rest go to a zoomable
 * PhotoDraweeView fed by Fresco. Each page is added to the container before it is returned, shows
 * a play button only at video positions, and sends taps and long clicks to the listeners set on
 * the adapter.
 */
package app.gallery;

import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.quaralia.ccim.R;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.common.density.DensityUtil;
import app.common.image.ImageSizeUtil;
import app.media3.FrescoUtils2;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public abstract class MediaPagerAdapter extends PagerAdapter {
  protected OnViewTapListener onViewTapListener;
  private View.OnLongClickListener longClickListener;

  public View showImage(ViewGroup container, int position, @NonNull final Uri uri, @Nullable Uri thUri, int width, int height) {
    // With no subscriber, nothing receives the encoded bytes and only display happens.
    return createView(container, position, uri, thUri, width, height, null);
  }

  protected View createView(final ViewGroup container, final int position, @NonNull final Uri uri, @Nullable Uri thUri, int measuredWidth, int measuredHeight, DataSubscriber<CloseableReference<PooledByteBuffer>> subscriber) {
    //渲染bigImage
    boolean imgBig = ImageSizeUtil.isLargeImage(measuredWidth, measuredHeight);
    //如果图片是大图
    if (imgBig) {
      // The big-image path takes the URI as a string and does not use the thumbnail URI.
      return createBigImageView(container, position, measuredWidth, measuredHeight, uri.toString(), subscriber);
    } else {
      return createNormalImageView(container, position, uri, thUri, subscriber);
    }
  }

  /*创建大图*/
  protected View createBigImageView(final ViewGroup container, final int position, int originWidth, int originHeight, String path, DataSubscriber<CloseableReference<PooledByteBuffer>> subscriber) {
    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.kk_kit_big_img_layout, container, false);
    SubsamplingScaleImageView subScaleImageView = layout.findViewById(R.id.image_item);
    final View playBtn = layout.findViewById(R.id.ivPlayBtn);
    final ContentLoadingProgressBar progress = layout.findViewById(R.id.clb_progress);
    // Only image pages get a spinner. It stays until a successful load or the first load error of
    // any kind hides it.
    if (!isVideo(position)) {
      progress.setVisibility(View.VISIBLE);
      progress.show();
      subScaleImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
        @Override
        public void onPreviewLoadError(Exception e) {
          progress.hide();
        }
        @Override
        public void onImageLoadError(Exception e) {
          progress.hide();
        }
        @Override
        public void onTileLoadError(Exception e) {
          progress.hide();
        }
        @Override
        public void onImageLoaded() {
          progress.hide();
        }
      });
    }
    // Start point handed to the loader: the horizontal centre of the screen at the top edge.
    PointF vCenterStart = new PointF(DensityUtil.screenWidth / 2f, 0);
    FrescoUtils2.loadIntoScaleView(container.getContext(), subScaleImageView, path, R.drawable.img_placeholder, vCenterStart, subscriber);
    subScaleImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The field is read at click time, so a listener set after the page was built still
        // applies. No tap position is known, so 0, 0 is passed.
        if (onViewTapListener != null) {
          onViewTapListener.onViewTap(v, 0, 0);
        }
      }
    });
    subScaleImageView.setOnLongClickListener(longClickListener);
    container.addView(layout);
    // The play button is wired after the page is added. Its click goes to onPlayBtnClick, which
    // does nothing unless overridden.
    playBtn.setVisibility((isVideo(position) ? View.VISIBLE : View.GONE));
    playBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onPlayBtnClick(position);
      }
    });
    return layout;
  }

  /**
   * Item点击播放按钮的回调
   */
  protected void onPlayBtnClick(int position) {
  }

  /**
   * By default every position is an image; subclasses override this to mark video items.
   */
  protected boolean isVideo(int position) {
    return false;
  }

  /*创建正常图片*/
  protected View createNormalImageView(final ViewGroup container, final int position, @NonNull Uri uri, @Nullable Uri thUri, DataSubscriber<CloseableReference<PooledByteBuffer>> subscriber) {
    RelativeLayout view = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.kk_kit_normal_img_layout, container, false);
    PhotoDraweeView photoView = view.findViewById(R.id.image_item);
    View playBtn = view.findViewById(R.id.ivPlayBtn);
    // Local thumbnail previews are allowed, and decoding is downsampled toward twice the screen
    // size, which leaves room to zoom before detail is lost.
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true)
            .setResizeOptions(new ResizeOptions(DensityUtil.screenWidth * 2, DensityUtil.screenHeight * 2)).build();
    ImagePipeline imagePipeline = Fresco.getImagePipeline();
    // With a subscriber, the same request is also fetched as encoded bytes and delivered on the UI
    // thread. This runs alongside the display load below, not instead of it.
    if (subscriber != null) {
      imagePipeline.fetchEncodedImage(request, container.getContext())
              .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }
    AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
    controllerBuilder.setImageRequest(request);
    // A thumbnail URI is shown first as a low-resolution image until the main image arrives.
    if (thUri != null) {
      controllerBuilder.setLowResImageRequest(ImageRequest.fromUri(thUri));
    }
    controllerBuilder.setOldController(photoView.getController());
    controllerBuilder.setAutoPlayAnimations(true);
    controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
      @Override
      public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);
        // The final image's dimensions are passed to the view so zooming uses the real aspect
        // ratio; a null info is ignored.
        if (imageInfo == null) {
          return;
        }
        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
      }
    });
    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    photoView.setController(controllerBuilder.build());
    // The tap listener is copied into the view now, unlike the big-image click handler, so a later
    // setOnViewTapListener does not reach this page. Long clicks are copied at creation on both
    // paths.
    photoView.setOnViewTapListener(onViewTapListener);
    photoView.setOnLongClickListener(longClickListener);
    container.addView(view);
    //外观相关逻辑
    playBtn.setVisibility((isVideo(position) ? View.VISIBLE : View.GONE));
    playBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onPlayBtnClick(position);
      }
    });
    return view;
  }

  public void setOnViewTapListener(OnViewTapListener listener) {
    onViewTapListener = listener;
  }

  public void setLongClickListener(View.OnLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

}
