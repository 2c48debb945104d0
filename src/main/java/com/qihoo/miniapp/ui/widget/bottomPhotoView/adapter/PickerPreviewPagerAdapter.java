/*
 * Pages a list of PhotoInfo for full-screen preview. Each page is built by PicBasePagerAdapter's
 * showImage from a file URI of the item's absolute path plus its stored width and height.
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page on a data change. A
 * play tap on a video item launches VideoPreviewActivity, which needs setContext to have been
 * called with an Activity first.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.miniapp.ui.commAdapter.PicBasePagerAdapter;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.video.VideoPreviewActivity;

import java.io.File;
import java.util.List;

public class PickerPreviewPagerAdapter extends PicBasePagerAdapter {
    public List<PhotoInfo> mList;
    public Context context;
    public PickerPreviewPagerAdapter(List<PhotoInfo> list) {
        this.mList = list;
    }
    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return mList == null ? 0 : mList.size();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void finishUpdate() {

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoInfo photoInfo = mList.get(position);
        String absolutePath=photoInfo.getAbsolutePath();
        Uri uri=Uri.fromFile(new File(absolutePath));
        return showImage(container,position,uri,null,photoInfo.getWidth(),photoInfo.getHeight());
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity with whatever showImage returned, which destroyItem also
        // removes as a View.
        return view == object;
    }
    @Override
    public boolean isVideo(int position) {
        // 类型 1 为视频
        return mList.get(position).getType()==1;
    }

    @Override
    public void onPlayBtnClick(int position) {
        PhotoInfo photoInfo = mList.get(position);
        if (isVideo(position)) {
            // The context is cast to Activity, so it must have been set through setContext with an
            // Activity.
            VideoPreviewActivity.launch((Activity) context, photoInfo.getAbsolutePath());
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
