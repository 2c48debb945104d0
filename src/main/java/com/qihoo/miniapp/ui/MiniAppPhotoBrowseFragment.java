/*
 * Shows a full-screen pager of photos read from the hosting activity's intent extra "photoinfo",
 * with a dot indicator that follows the selected page. onCreateView inflates the layout once,
 * preInitData reads the extra, and initView wires the pager, indicator and adapter only when the
 * extra is present; without it the activity is finished. Tapping a photo runs finishWithAnim,
 * which plays ImageAnimUtils' exit animation on the current page's image when a rect exists for
 * that position and animation is enabled, and otherwise finishes at once. Long presses are passed
 * to an optional listener together with the current index and its ImageImpl.
 */
package com.qihoo.miniapp.ui;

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
import com.qihoo.miniapp.model.image.ImageImpl;
import com.qihoo.miniapp.model.image.PhotoBrowseInfo;
import com.qihoo.miniapp.ui.commAdapter.HackyViewPager;
import com.qihoo.miniapp.ui.widget.indicator.DotIndicator;
import com.qihoo.miniapp.utils.ImageAnimUtils;
import com.qihoo.miniapp.utils.ViewPagerUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import me.relex.photodraweeview.OnViewTapListener;

public class MiniAppPhotoBrowseFragment extends Fragment {
    public PhotoBrowseInfo photoBrowseInfo;
    public HackyViewPager photoViewpager;
    public DotIndicator dotIndicator;
    public View blackBackground;
    public View rootView;
    public final static String TAG = "PhotoBrowseFragment";
    public MiniAppPhotoViewerAdapter adapter;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is cached, so when the view is created again the same hierarchy is returned and
        // the intent is not read a second time nor the adapter rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.qh_ma_fragment_photo_browse, container, false);
            preInitData();
            if (photoBrowseInfo != null) {
                initView();
            }
        }
        return rootView;
    }

    public void preInitData() {
        // getActivity() is assumed non-null here because this runs from onCreateView, while the
        // fragment is attached.
        photoBrowseInfo = getActivity().getIntent().getParcelableExtra("photoinfo");
        if (photoBrowseInfo == null) {
            // finish() does not stop onCreateView; the null check that follows skips initView and
            // the bare inflated layout is still returned.
            getActivity().finish();
        }
    }


    public void initView() {
        photoViewpager = rootView.findViewById(R.id.photo_viewpager);
        blackBackground = rootView.findViewById(R.id.v_background);
        dotIndicator = rootView.findViewById(R.id.dot_indicator);
        dotIndicator.init(getContext(), photoBrowseInfo.getPhotosCount());
        dotIndicator.setCurrentSelection(photoBrowseInfo.getCurrentPhotoPosition());
        adapter = new MiniAppPhotoViewerAdapter(getContext(), photoBrowseInfo);
        photoViewpager.setAdapter(adapter);
        // With exactly one photo the pager is locked, so there is nothing to swipe to.
        photoViewpager.setLocked(photoBrowseInfo.getPhotosCount() == 1);
        // The page change listener is added only after this call, so it does not fire for the
        // initial position; that is why the indicator was set directly above.
        photoViewpager.setCurrentItem(photoBrowseInfo.getCurrentPhotoPosition());
        photoViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                dotIndicator.setCurrentSelection(i);
            }
        });
        adapter.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finishWithAnim();
            }
        });
        adapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The index comes from the pager's current item, not the pressed view, which
                // assumes getPhotoUrls() is indexed the same way as the pages.
                int currentItem = photoViewpager.getCurrentItem();
                if (imageLongClickListener != null) {
                    imageLongClickListener
                            .onImageLongClick(currentItem, photoBrowseInfo.getPhotoUrls().get(currentItem));
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Null until setImageLongClickListener is called; it is checked on every long press.
     */
    public OnImageLongClickListener imageLongClickListener;

    public interface OnImageLongClickListener {
        void onImageLongClick(int pos, ImageImpl obj);
    }

    public void setImageLongClickListener(OnImageLongClickListener l) {
        this.imageLongClickListener = l;
    }


    public void finishWithAnim() {
        View childView = ViewPagerUtil.getCurChild_vp(photoViewpager);
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Each missing piece (current page, its image_item view, the rect for the position, or the
        // animation flag) falls back to finishing with no exit animation.
        if (childView == null) {
            activity.finish();
        } else {
            //get imageview
            childView = childView.findViewById(R.id.image_item);
            if (childView == null) {
                LogFactory.e(TAG, "childView is null");
                activity.finish();
                return;
            }
            //get rect
            Rect rect = photoBrowseInfo.getViewRect(photoViewpager.getCurrentItem());
            if (rect == null) {
                activity.finish();
                return;
            }
            if (!photoBrowseInfo.isUserAnim()) {
                activity.finish();
                return;
            }
            //start anim
            ImageAnimUtils
                    .playExitAnima(childView, rect, blackBackground, new ImageAnimUtils.OnExitAnimaEndListener() {
                        @Override
                        public void onExitAnimaEnd() {
                            // The activity is fetched again because the fragment may have been
                            // detached by the time the animation ends.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.finish();
                            // Passing 0, 0 suppresses the default window transition so only the
                            // custom exit animation is seen.
                            activity.overridePendingTransition(0, 0);
                        }
                    });
        }
    }
}
