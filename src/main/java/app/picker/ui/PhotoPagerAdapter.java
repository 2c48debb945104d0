/*
 * Feeds a full-screen pager of PhotoInfo entries on top of MediaPagerAdapter. Each page is built
 * by showImage from the file's path and its width and height. A play tap on a video launches
 * VideoPreviewActivity, which requires a Context that is an Activity to have been set through
 * setContext beforehand.
 */
package app.picker.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.zallavo.im.view.video.VideoPreviewActivity;
import com.zallavo.view.bottomPhotoView.model.PhotoInfo;

import app.gallery.MediaPagerAdapter;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends MediaPagerAdapter {

    public List<PhotoInfo> photos;
    public Context context;

    public PhotoPagerAdapter(List<PhotoInfo> data) {
        this.photos = data;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
     * so changes to the list always show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so an identity check is enough here.
        return view == object;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoInfo photoInfo = photos.get(position);
        String imgPath = photoInfo.getAbsolutePath();
        Uri uri = Uri.fromFile(new File(imgPath));
        View view = showImage(container, position, uri, null, photoInfo.getWidth(), photoInfo.getHeight());
        return view;
    }

    /**
     * A type of 1 marks a video, the same convention the grid adapter uses.
     */
    @Override
    public boolean isVideo(int position) {
        return photos.get(position).getType() == 1;
    }

    @Override
    public void onPlayBtnClick(int position) {
        PhotoInfo photoInfo = photos.get(position);
        if (isVideo(position)) {
            // The stored context is cast to Activity, so setContext must have been given an
            // Activity before a video play tap.
            VideoPreviewActivity.launch((Activity) context, photoInfo.getAbsolutePath());
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
