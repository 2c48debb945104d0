/*
 * Popup window that sizes itself to the recent-picture layout and shows a local image file as a
 * centre-cropped thumbnail. The constructor builds the view. showImage sets the picture, and
 * setContentClickListener attaches the tap action to the whole content view.
 */
package app.image2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.quaralia.ccim.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 最近图片弹出窗口
 */
public class RecentPicPopup extends PopupWindow {

    public android.view.View contentView;
    public SimpleDraweeView thumbnailView;

    public RecentPicPopup(Context context) {
        super();
        //绑定布局
        contentView = View.inflate(context, R.layout.recent_pic_view, null);
        //测量视图的尺寸
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //得到视图的宽、高
        int height = contentView.getMeasuredHeight();
        // Measuring with UNSPECIFIED gives the layout its natural size, and the popup's width and
        // height are fixed to that size.
        int width = contentView.getMeasuredWidth();
        setHeight(height);
        setWidth(width);

        thumbnailView = (SimpleDraweeView) contentView.findViewById(R.id.iv_recent_pic);

        // 设置弹出窗体可点击
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The non-null transparent background together with outside-touchable and focusable lets a
        // touch outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(contentView);
    }

    /**
     * 显示最近的图片
     */
    public void showImage(String imagePath) {
        thumbnailView.setImageURI("file://" + imagePath);
        thumbnailView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }

    public void setContentClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }
}
