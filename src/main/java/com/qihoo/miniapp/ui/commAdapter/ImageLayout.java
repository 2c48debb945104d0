/*
 * Builds one page of an image viewer inside a RelativeLayout. showImage chooses between a zoomable
 * Fresco view for ordinary images and a SubsamplingScaleImageView for large ones. Both build paths
 * forward taps, long presses and play-button clicks to listeners set on the layout. setImageItem
 * also fetches the raw bytes of the same URL; if they parse as a JSON object, the image is
 * replaced with an error view picked by err_code. The listener fields are read when an event
 * fires, so they can be set after the view is built, but IsVideoCallBack is read only while a page
 * is built.
 */
package com.qihoo.miniapp.ui.commAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.quaralia.ccim.R;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.qihoo.miniapp.utils.FrescoUtils;
import com.qihoo.miniapp.utils.SampleSizeUtil;
import com.qihoo.miniapp.utils.ScreenUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import me.relex.photodraweeview.PhotoDraweeView;

import me.relex.photodraweeview.OnViewTapListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageLayout extends RelativeLayout {
    /**
     * Receives single taps from either view type; taps on the large-image view and on the error
     * view pass 0, 0 as coordinates.
     */
    public OnViewTapListener onPhotoTapListener;
    public PlayBtnClick mPlayBtnClick;
    public View.OnLongClickListener longClickListener;
    /**
     * Asked once per built page whether that position is a video, which decides if the play button
     * shows; setting it later does not change pages already built.
     */
    public IsVideoCallBack IsVideoCallBack;

    public ImageLayout(Context context) {
        super(context);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as the three-argument form with isShowBigImg false, so the image size alone picks the
     * view type.
     */
    public void setImageItem(int position, ImageRequest item) {
        setImageItem(position, item, false);
    }

    public void setIsVideoCallBack(IsVideoCallBack isVideoCallBack) {
        IsVideoCallBack = isVideoCallBack;
    }

    /**
     * A quick shape test before parsing: the text must be non-empty and begin and end with
     * matching braces or brackets, for example "{...}" or "[...]"; bytes that do not have this
     * shape are rejected before any parsing.
     */
    private boolean checkJsonAndNull(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        boolean isObject = (json.startsWith("{") && json.endsWith("}"));
        boolean isArray = (json.startsWith("[") && json.endsWith("]"));

        return isObject || isArray ? true : false;
    }

    /**
     * Returns null for anything the shape check rejects and for text that fails to parse, so an
     * array such as "[1]" passes the check but ends as null because the JSONObject constructor
     * throws.
     */
    private JSONObject parseData(String json) {
        if (!checkJsonAndNull(json)) {
            return null;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            LogFactory.e("CheckDownloadPhotoViewerAdapter", e.toString());
            return null;
        }
        return jsonObject;
    }

    /**
     * Code 10001013 gets the icon-and-text deleted-file view; any other code, including the 0 that
     * setImageItem uses when err_code is absent, gets the plain text view, so both branches return
     * a new view.
     */
    public View createViewByErrCode(long errcode, Context context) {
        View view = null;
        if (errcode == 10001013l) {
            view = createFileDeleteView(context);
        } else {
            view = defNetErrView(context);
        }
        return view;
    }

    /**
     * A centred white TextView built in code, with the image label formatted into the same message
     * string the deleted-file view uses.
     */
    private View defNetErrView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText(String.format(context.getString(R.string.qh_file_net_delete), context.getString(R.string.qh_image)));
        return textView;
    }

    /**
     * Inflated with no parent, so the caller attaches it and gives it layout params.
     */
    private View createFileDeleteView(Context context) {
        View view = View.inflate(context, R.layout.qh_ma_view_image_err, null);
        ImageView iv_err = (ImageView) view.findViewById(R.id.iv_err);
        TextView tv_err = (TextView) view.findViewById(R.id.tv_err);
        iv_err.setImageResource(R.drawable.qh_icon_prompt);
        tv_err.setText(String.format(context.getString(R.string.qh_file_net_delete), context.getString(R.string.qh_image)));
        tv_err.setTextColor(context.getResources().getColor(R.color.qh_white));
        return view;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onPhotoTapListener = onViewTapListener;
    }

    public void setPlayBtnClick(PlayBtnClick playBtnClick) {
        mPlayBtnClick = playBtnClick;
    }


    public View showImage(ViewGroup container, final int position, @NonNull Uri imageUrl, @Nullable Uri thumbImageUrl, int width, int height) {
        return showImage(container, position, imageUrl, thumbImageUrl, width, height, null, false);
    }

    /**
     * Either a large image or isShowBigImg true sends the page to showBigImg, which takes the URL
     * as a string; otherwise showNormalImage also uses the thumbnail. The callback, when given,
     * receives the encoded bytes from a separate fetch.
     */
    public View showImage(ViewGroup container, final int position, @NonNull Uri imageUrl, @Nullable Uri thumbImageUrl, int width, int height, DataSubscriber<CloseableReference<PooledByteBuffer>> callBack, boolean isShowBigImg) {
        LogFactory.i("jusng", "showImage:Uri=" + imageUrl + ";thumbImageUrl=" + thumbImageUrl + ";width=" + width + ";height=" + height);
        if (SampleSizeUtil.isBigImg(width, height) || isShowBigImg) {
            LogFactory.i("jusng", "showImage:showBigImg=");
            return showBigImg(container, position, width, height, imageUrl.toString(), callBack);
        } else {
            LogFactory.i("jusng", "showImage:showNormalImage=");
            return showNormalImage(container, position, imageUrl, thumbImageUrl, callBack);
        }
    }

    public View showNormalImage(ViewGroup container, final int position, @NonNull Uri imageUrl, @Nullable Uri thumbImageUrl, DataSubscriber<CloseableReference<PooledByteBuffer>> callBack) {
        // Inflated with attachToRoot false and added to the container near the end, so the caller
        // must not add the returned view again.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.qh_ma_normal_img_layout, container, false);
        final PhotoDraweeView photoView = relativeLayout.findViewById(R.id.image_item);
        //控制播放按钮的显示
        final View ivPlayBtn = relativeLayout.findViewById(R.id.ivPlayBtn);
        // Decoding is capped at twice the screen width and height, which allows some zoom without
        // decoding a very large bitmap in full.
        com.facebook.imagepipeline.request.ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUrl)
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(ScreenUtil.screenWidth * 2, ScreenUtil.screenHeight * 2))
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (callBack != null) {
            // A separate fetch of the encoded bytes feeds the callback; the immediate UI-thread
            // executor runs the callback on the UI thread, so it can change views directly.
            DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(request, container.getContext());
            dataSource.subscribe(callBack, UiThreadImmediateExecutorService.getInstance());
        }
        DraweeController controller = null;
        //添加动画
        final AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setImageRequest(request);
        if (thumbImageUrl != null) {// 是否设置了缩略图
            // The thumbnail shows first while the full image loads.
            builder.setLowResImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(thumbImageUrl));
        }
        // Passing the old controller lets Fresco reuse it instead of building a new one.
        builder.setOldController(photoView.getController());
        builder.setAutoPlayAnimations(true);
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo == null) {
                    return;
                }
                // PhotoDraweeView needs the image's real size to compute its zoom bounds, so it is
                // updated once the final image is known; a null info leaves it as it was.
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        controller = builder.build();
        photoView.setController(controller);

        // 设置点击监听
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onViewTap(view, x, y);
                }
            }
        });
        // Returns false when no listener is set, so the long press is not consumed.
        photoView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    return longClickListener.onLongClick(v);
                }
                return false;
            }
        });
        // Added before the play button is set up; the button's state is still decided before this
        // method returns.
        container.addView(relativeLayout);
        //控制播放按钮的显示
        boolean isShowPlayBtn = false;
        if (IsVideoCallBack != null) {
            isShowPlayBtn = IsVideoCallBack.isVideoView(position);
        }
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        ivPlayBtn.setVisibility(isShowPlayBtn ? View.VISIBLE : View.GONE);
        //播放按钮的监听
        ivPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayBtnClick != null) {
                    // The position captured when the page was built is sent, not one looked up at
                    // click time.
                    mPlayBtnClick.onPlayBtn(position);
                }
            }
        });
        return relativeLayout;
    }

    /**
     * Uses a tiling view so very large images can be shown without decoding them in full; loading
     * goes through FrescoUtils with a placeholder, the screen centre point and the same byte
     * callback.
     */
    public View showBigImg(ViewGroup container, final int position, int width, int height, String imageUrl, DataSubscriber<CloseableReference<PooledByteBuffer>> callBack) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.qh_ma_big_img_layout, container, false);
        final SubsamplingScaleImageView photoDraweeView = relativeLayout.findViewById(R.id.image_item);
        //控制播放按钮的显示
        final View ivPlayBtn = relativeLayout.findViewById(R.id.ivPlayBtn);
        PointF pointF = new PointF(ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2);
        FrescoUtils.loadBigImage(container.getContext(), photoDraweeView, imageUrl, R.drawable.qh_img_placeholder, pointF, callBack);
        // 设置点击监听
        photoDraweeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoTapListener != null) {
                    onPhotoTapListener.onViewTap(v, 0, 0);
                }
            }
        });
        photoDraweeView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    return longClickListener.onLongClick(v);
                }
                return false;
            }
        });
        container.addView(relativeLayout);
        //控制播放按钮的显示
        boolean isShowPlayBtn = false;
        if (IsVideoCallBack != null) {
            isShowPlayBtn = IsVideoCallBack.isVideoView(position);
        }
        ivPlayBtn.setVisibility(isShowPlayBtn ? View.VISIBLE : View.GONE);
        //播放按钮的监听
        ivPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayBtnClick != null) {
                    mPlayBtnClick.onPlayBtn(position);
                }
            }
        });
        return relativeLayout;
    }

    /**
     * The layout itself is the container, so the page view is added as its child and centred by
     * the gravity set first.
     */
    public void setImageItem(int position, ImageRequest item, boolean isShowBigImg) {
        this.setGravity(Gravity.CENTER);
        showImage(this, position, item.url, item.tUrl, item.w, item.h, new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                LogFactory.i("jusng", "onNewResultImpl:result=" + result);
                if (result != null) {
                    // The bytes are copied out before the reference is closed; the finally block
                    // closes it even if the read throws.
                    PooledByteBuffer bb = result.get();
                    byte[] buffer = new byte[bb.size()];
                    try {
                        bb.read(0, buffer, 0, buffer.length);
                    } finally {
                        CloseableReference.closeSafely(result);
                    }
                    // Ordinary image bytes fail the shape check in parseData and leave the image
                    // in place; only a JSON object body, such as an error reply, goes on to
                    // err_code.
                    String s = new String(buffer);
                    JSONObject jsonObject = parseData(s);
                    if (jsonObject == null) {
                        return;
                    }
                    // A missing err_code reads as 0, which createViewByErrCode maps to the plain
                    // text view.
                    long err_code = jsonObject.optLong("err_code", 0);
                    View view = createViewByErrCode(err_code, getContext());
                    if (view == null) {
                        return;
                    }
                    // The image page is removed so the error view fills the whole layout in its
                    // place.
                    removeAllViews();
                    LayoutParams params = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    addView(view, params);
                    // The error view keeps the tap behaviour, so a tap on it reaches the same
                    // listener as a tap on the image.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onPhotoTapListener != null) {
                                onPhotoTapListener.onViewTap(v, 0, 0);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {

            }
        }, isShowBigImg);
    }

    /**
     * Lets the owner mark positions as videos; called once for each page built.
     */
    public interface IsVideoCallBack {
        boolean isVideoView(int position);
    }

    /**
     * Gets the position of the page whose play button was clicked.
     */
    public interface PlayBtnClick {
        void onPlayBtn(int position);
    }
}
