/*
 * Base pager adapter whose pages are PhotoPageView layouts. createPhotoItem builds a page, and
 * bindItem asks MediaPagerAdapter.createView to load the full and thumbnail URIs with a subscriber
 * that also receives the raw bytes. If those bytes parse as a JSON object, the page content is
 * replaced by an error or deleted-file view chosen from err_code. Afterwards a watermark overlay
 * is added when the page shows one, and taps on a replacement view are forwarded to
 * onViewTapListener.
 */
package app.photo.viewer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;

import app.common.Logger;
import app.gallery.MediaPagerAdapter;
import app.watermark.WaterMarkHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoViewerAdapter extends MediaPagerAdapter {

    public final View createErrorView(Context context) {
        View view = View.inflate(context, R.layout.view_image_err, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_err);
        TextView tv = (TextView) view.findViewById(R.id.tv_err);
        iv.setImageResource(R.drawable.icon_prompt);
        // The message formats file_net_delete with the kkimage string, the same text
        // createDeletedView shows.
        tv.setText(String.format(context.getString(R.string.file_net_delete), context.getString(R.string.kkimage)));
        tv.setTextColor(context.getResources().getColor(R.color.white));
        return view;
    }

    public View createItemView(long error, Context context) {
        // Exactly 10001013 gives the icon view; any other code, including 0 when err_code is
        // absent, gives the plain text view. The method is not final, so a subclass may map codes
        // differently or return null.
        if (error == 10001013l) {
            return createErrorView(context);
        }
        return createDeletedView(context);
    }

    public final View createDeletedView(Context context) {
        TextView textView = new TextView(context);
        textView.setText(String.format(context.getString(R.string.file_net_delete), context.getString(R.string.kkimage)));
        return textView;
    }

    public final JSONObject parseJson(String msg) {
        // Null or empty text returns null without logging; text that is not a JSON object, such as
        // ordinary image bytes, is logged and also returns null, which leaves the page as loaded.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            return new JSONObject(msg);
        } catch (JSONException e) {
            Logger.errorWithThrowable("CheckDownloadPhotoViewerAdapter", e);
        }
        return null;
    }


    public class PhotoPageView extends WaterMarkRelativeLayout {

        public PhotoPageView(Context context) {
            super(context);
        }

        /**
         * Adds a full-size watermark overlay as the topmost child. This runs after every result on
         * a page that shows a watermark, including when the error view was added.
         */
        public final void loadImage() {

            ImageView imageView = new ImageView(getContext());
            imageView.setImageDrawable(WaterMarkHelper.INSTANCE.createWaterMarkDrawable());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(imageView,layoutParams);

        }

        public void bindItem(int position, final PhotoItemInfo photoItemInfo){
            setGravity(Gravity.CENTER);
            // Set before the load starts, so the callback's isShowWaterMark check reads this
            // page's value.
            setShowWaterMark(photoItemInfo.showWatermark);
           // PhotoViewerAdapter.super calls MediaPagerAdapter's createView directly, bypassing any
           // override of createView in this class or its subclasses.
           PhotoViewerAdapter.super.createView(this, position, photoItemInfo.fullUri, photoItemInfo.thumbUri, photoItemInfo.width,
                    photoItemInfo.height, new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {

                        @Override
                        public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                            // The result may be null; then nothing is replaced, but the reference
                            // release and the watermark check below still run.
                            CloseableReference<PooledByteBuffer> dataRef = dataSource.getResult();
                            if(dataRef != null) {
                                PooledByteBuffer buffer = dataRef.get();
                                int length = buffer.size();
                                byte[] array = new byte[length];
                                buffer.read(0,array,0,length);
                                // Bytes are decoded with the platform default charset before the
                                // JSON check.
                                String msg = new String(array);
                                JSONObject obj = parseJson(msg);
                                if(obj != null){
                                    long errCode = obj.optLong("err_code", 0);
                                    View child = PhotoViewerAdapter.this.createItemView(errCode, getContext());
                                    // The null check covers subclasses whose createItemView
                                    // returns null; in that case the loaded content stays.
                                    if (child != null) {
                                        // Removes everything the load put in the page, so the
                                        // replacement view fills it alone.
                                        removeAllViews();
                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        addView(child, lp);
                                        // Forwards taps on the replacement view to
                                        // onViewTapListener with coordinates 0,0; nothing happens
                                        // when no listener is set.
                                        child.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (onViewTapListener != null) {
                                                    onViewTapListener.onViewTap(v, 0, 0);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            // Runs on every result after the bytes are copied, so the pooled
                            // buffer is released whether or not JSON was found.
                            CloseableReference.closeSafely(dataRef);
                            if (isShowWaterMark()) {
                                PhotoPageView.this.loadImage();
                            }

                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

                        }

                     }
                    );
        }

    }

    /**
     * Binding starts the load before the page is attached; the returned view is the object the
     * pager later compares in isViewFromObject and removes in destroyItem.
     */
    public View createPhotoItem(ViewGroup container, int position, @NonNull PhotoItemInfo photoItemInfo) {

        PhotoPageView photoPageView = new PhotoPageView(container.getContext());
        photoPageView.bindItem(position, photoItemInfo);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoPageView.setLayoutParams(layoutParams);
        container.addView(photoPageView);

        return photoPageView;
    }

    /**
     * Everything a page needs to load one photo: both URIs, the expected size and whether to
     * overlay a watermark.
     */
    public class PhotoItemInfo{
        public Uri fullUri;
        public Uri thumbUri;
        public int width;
        public int height;
        public boolean showWatermark;

        public PhotoItemInfo(String fid, Uri fullUri, Uri thumbUri, int width, int height, boolean showWatermark){
            this.fullUri = fullUri;
            this.thumbUri = thumbUri;
            this.width = width;
            this.height = height;
            this.showWatermark = showWatermark;
        }
    }
}
