/*
 * Pages through local image files in a ViewPager, with one zoomable PhotoDraweeView per path.
 * instantiateItem inflates a page, starts a Fresco load of that file and attaches the page to the
 * container. It returns the page view itself as the key, which isViewFromObject compares by
 * identity and destroyItem removes. Each page is given the tap listener at the moment it is
 * created.
 */
package app.gallery;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.common.density.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ImagePagerAdapter extends PagerAdapter {
  private final Context context;
  private final List<String> paths;
  private OnPhotoTapListener photoTapListener;

  public ImagePagerAdapter(Context context, List<String> paths) {
    this.context = context;
    // A null list is replaced by an empty one, so getCount and get never meet null.
    if (paths == null) {
      paths = new ArrayList<>();
    }
    this.paths = paths;
  }

  @Override
  public int getCount() {
    return paths.size();
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = showNormalImage(container,position);
    return view;
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged, so
    // list changes show without tracking positions.
    return POSITION_NONE;
  }

  /**
   * Only pages created after this call get the listener; pages already built keep the one they
   * were given.
   */
  public void setOnPhotoTapListener(OnPhotoTapListener listener) {
    photoTapListener = listener;
  }

  private View showNormalImage(final ViewGroup container, final int position) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated without attaching, so the page can be added explicitly once its image load is set
    // up.
    RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.normal_img_layout, container, false);
    PhotoDraweeView photoView = view.findViewById(R.id.image_item);
      String path = paths.get(position);
      // Decoding is downsampled toward the DensityUtil screen size, which limits memory for large
      // photos; local thumbnail previews are off.
      ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
              .setLocalThumbnailPreviewsEnabled(false).setResizeOptions(new ResizeOptions(DensityUtil.screenWidth, DensityUtil.screenHeight)).build();
      AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
      controllerBuilder.setImageRequest(request);
      controllerBuilder.setAutoPlayAnimations(true);
      controllerBuilder.setOldController(photoView.getController());
      controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
          super.onFinalImageSet(id, imageInfo, anim);
          // The real image size goes to the PhotoDraweeView so zoom and fit use the actual aspect
          // ratio; a null info leaves the view as it is.
          if (imageInfo == null) {
            return;
          }
          photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
        }
      });
    photoView.setController(controllerBuilder.build());
    photoView.setOnPhotoTapListener(photoTapListener);
    container.addView(view);
    return view;
  }


}
