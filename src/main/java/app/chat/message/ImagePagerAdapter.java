/*
 * Feeds a photo viewer pager from a list of chat image items. Each page is built through the
 * inherited createPhotoItem from the item's media id, its full and thumbnail URIs, its size and
 * its watermark flag.
 */
package app.chat.message;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.common.AuthLogger;
import app.photo.viewer.PhotoViewerAdapter;

import com.zallavo.im.model.chatfile.ImageItem;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;

import java.util.List;

/**
 * 图片预览Adapter
 */
public class ImagePagerAdapter extends PhotoViewerAdapter {

  public List<ImageItem> images;

  public ImagePagerAdapter(Context context, List<ImageItem> images) {
    this.images = images;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return images.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    ImageItem item = images.get(position);
    // The item's message must have an image element as its first element, or this cast throws.
    KKImageElement el = (KKImageElement) item.getMessage().getFirstElement();
    final Uri uri = item.getShowNormalUrl();
    // The full URL already comes as a Uri, but the thumbnail URL is a string, so only the
    // thumbnail is parsed here.
    final Uri lowUri = Uri.parse(item.getThumbImageUrl());
    AuthLogger.debugWithTag("ImagePagerAdapter", " uri=" + uri.toString() +
        " lowUri=" + lowUri.toString());
    PhotoItemInfo photoItemInfo = new PhotoItemInfo(
        el.getMediaId(),
        uri,
        lowUri,
        item.getWidth(),
        item.getHeight(),
        item.hasWatermark()
    );
    return createPhotoItem(container, position, photoItemInfo);
  }

  @Override
  public void notifyDataSetChanged() {
    getCount();
    super.notifyDataSetChanged();
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes ViewPager drop and re-instantiate every page on notifyDataSetChanged, so
    // changes to images appear on pages already built.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
