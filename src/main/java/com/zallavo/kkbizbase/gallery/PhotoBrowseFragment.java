/*
 * Shows the photos of a PhotoBrowseInfo in a swipeable pager with a dot indicator and an optional
 * watermark, reading the info from the host activity's "photoinfo" extra. onCreateView inflates
 * the layout once, preInitData loads the info, and initView wires up the pager, the indicator,
 * tap-to-close and the long-press callback. finishWithAnim closes the host. It animates the
 * current image back to its source rectangle only when a page view with an image exists, the info
 * has a rectangle for that position and the info asks for animation. Otherwise it finishes
 * immediately.
 */
package com.zallavo.kkbizbase.gallery;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.ccim.R;
import me.relex.photodraweeview.OnViewTapListener;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.kkbizbase.model.PhotoBrowseInfo;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;
import com.qihoo.miniapp.ui.commAdapter.HackyViewPager;
import com.zallavo.view.indicator.DotIndicator;

import app.photo.viewer.PhotoPagerAdapter;
import app.common.AuthLogger;
import app.core.view.anim.AnimationHelper;
import app.core.view.util.ViewPagerUtils;

public class PhotoBrowseFragment extends Fragment {
    public PhotoBrowseInfo info;
    public HackyViewPager viewPager;
    public DotIndicator dotIndicator;
    public PhotoPagerAdapter adapter;
    public View background;
    public View rootView;
    /**
     * Set by the host through setImageLongClickListener. It may be null, so the long-press handler
     * checks it before use.
     */
    public ImageLongClickListener longClickListener;

    public void setImageLongClickListener(ImageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface ImageLongClickListener {
        void onImageLongClick(int position, ImageImpl imageImpl);
    }

    public void finishWithAnim() {
        // No current page view means there is nothing to animate, so the activity finishes
        // directly.
        View childView = ViewPagerUtils.getCurrentItemView(viewPager);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        } else if (childView == null) {
            activity.finish();
            return;
        }

        View imageView = childView.findViewById(R.id.image_item);
        if (imageView == null) {
            AuthLogger.errorWithTag("PhotoBrowseFragment", "childView is null");
            activity.finish();
            return;
        }

        // Source rectangle of the photo at the current position; null means there is no target for
        // the exit animation.
        Rect startViewRect = info.getViewRect(viewPager.getCurrentItem());

        if (startViewRect == null) {
            activity.finish();
            return;
        }

        if (!info.isUserAnim()) {
            activity.finish();
            return;
        }

        // Animates imageView toward startViewRect together with the background, and finishes the
        // activity only after the animation ends.
        AnimationHelper.animateExit(imageView, startViewRect, background, new AnimationHelper.ExitListener() {
            @Override
            public void onExitAnimaEnd() {
                // Fetches the activity again because the fragment may have been detached during
                // the animation. The zero transition stops a second close animation from playing.
                Activity activity1 = getActivity();
                if (activity1 == null) {
                    return;
                }
                activity1.finish();
                activity1.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * 初始化View
     */
    public void initView() {
        WaterMarkRelativeLayout waterMarkContainer = rootView.findViewById(R.id.water_mark);
        waterMarkContainer.setShowWaterMark(info.hasWatermark());
        viewPager = rootView.findViewById(R.id.photo_viewpager);
        background = rootView.findViewById(R.id.v_background);
        dotIndicator = rootView.findViewById(R.id.dot_indicator);
        // One dot per photo, starting on the initial position; the page listener below keeps the
        // selection in step with swipes.
        dotIndicator.initDots(getContext(), info.getPhotosCount());
        dotIndicator.setCurrentSelection(info.getCurrentPhotoPosition());
        adapter = new PhotoPagerAdapter(getContext(), info);
        viewPager.setAdapter(adapter);
        // With exactly one photo the pager is locked, so swiping does nothing.
        viewPager.setLocked(info.getPhotosCount() == 1);
        viewPager.setCurrentItem(info.getCurrentPhotoPosition());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dotIndicator.setCurrentSelection(position);
            }
        });
        adapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // A single tap on any photo closes the viewer the same way as back.
                finishWithAnim();
            }
        });
        adapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reports the current page index and the ImageImpl at that index in getPhotoUrls.
                // Returning true consumes the long press.
                int currentPostion = viewPager.getCurrentItem();
                if (longClickListener != null)
                    longClickListener.onImageLongClick(currentPostion, info.getPhotoUrls().get(currentPostion));
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so when the view is recreated the existing view is returned without
        // being initialised again. If the info is missing, the view comes back uninitialised while
        // the activity is finishing.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_browse, container, false);
            preInitData();
            if (info != null) {
                initView();
            }
        }
        return rootView;
    }

    public void preInitData() {
        // Uses the same "photoinfo" key that PhotoBrowseActivity's start methods put into the
        // intent; missing info closes the host.
        info = getActivity().getIntent().getParcelableExtra("photoinfo");
        if (info == null) {
            getActivity().finish();
        }
    }
}
