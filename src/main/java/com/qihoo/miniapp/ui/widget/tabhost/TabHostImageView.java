/*
 * A SimpleDraweeView whose measured size can be scaled by ViewUtils.scale() and whose aspect ratio
 * follows each loaded image. The listener is attached only when images arrive through
 * setImageURI(Uri, Object). A controller built elsewhere, such as in
 * MiniAppAvatarLoadManager.showAvatar, does not carry it.
 */
package com.qihoo.miniapp.ui.widget.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.quaralia.ccim.R;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.qihoo.miniapp.utils.ViewUtils;

public class TabHostImageView extends SimpleDraweeView {

	/**
	 * Both intermediate and final images update the aspect ratio, so a low-resolution preview
	 * already shapes the layout.
	 */
	public final ControllerListener listener = new BaseControllerListener<ImageInfo>() {
		@Override
		public void onFinalImageSet(
				String id,
				ImageInfo imageInfo,
				Animatable anim) {
			updateViewSize(imageInfo);
		}

		@Override
		public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
			updateViewSize(imageInfo);
		}
	};

	/**
	 * No attributes here, so init is skipped and bAdjust stays true; the hierarchy constructor
	 * behaves the same way.
	 */
	public TabHostImageView(Context context) {
		super(context);
	}

	public TabHostImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public TabHostImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	public TabHostImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context,attrs);
	}

	public TabHostImageView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	public boolean bAdjust = true;

	/**
	 * Without attributes the default of true is kept; the TypedArray is recycled in finally even
	 * if reading the attribute throws.
	 */
	private void init(Context context,AttributeSet attrs){
		if(attrs == null){
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.qh_FontSizeAdjust);
		try{
			bAdjust = a.getBoolean(R.styleable.qh_FontSizeAdjust_qh_autoSize,true);
		}finally {
			a.recycle();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int w = ViewUtils.measureWidth(widthMeasureSpec);
		final int h = ViewUtils.measureHeight(heightMeasureSpec);
		// Each dimension is multiplied by the scale and truncated, keeping the original measure
		// mode; for example 24 px at scale 1.5 becomes 36.
		if(bAdjust) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (h * ViewUtils.scale()), MeasureSpec.getMode(heightMeasureSpec));
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(w * ViewUtils.scale()), MeasureSpec.getMode(widthMeasureSpec));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setImageURI(Uri uri, Object callerContext) {
		// The shared controller builder is reconfigured on each call, so the listener is
		// reattached every time an image is set this way.
		DraweeController controller = ((PipelineDraweeControllerBuilder) getControllerBuilder())
				.setControllerListener(listener)
				.setCallerContext(callerContext)
				.setUri(uri)
				.setOldController(getController())
				.build();

		setController(controller);
	}

	public void updateViewSize(final ImageInfo imageInfo) {
		if(imageInfo != null){
			// Width over height as float, so a 48 by 24 image gives 2.0; a zero height yields an
			// infinite or NaN ratio rather than an exception.
			setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
		}
	}
}
