/*
 * A themed dialog with a title, a message, an image carousel and confirm and cancel buttons, all
 * built from one inflated layout. Every constructor runs init, which binds the views and installs
 * a confirm handler that only dismisses. The setters then change text, visibility and listeners on
 * those bound views, so they work only after construction. setDialogImage reveals the image area
 * and feeds path strings to the Banner through a loader that renders each one into a Fresco
 * SimpleDraweeView.
 */
package com.qihoo.miniapp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.miniapp.ui.widget.banner.Banner;
import com.qihoo.miniapp.ui.widget.banner.loader.ImageLoader;

import java.util.List;

/**
 * 对话框：标题、信息、图片轮播，取消与确定按钮
 */
public class WebGuideModalDialogWithBanner extends Dialog {

    public TextView tv_sure;
    public TextView tv_msg;
    public TextView tv_cancel;
    public TextView tv_title;
    public RelativeLayout rl_image;
    public Banner banner;

    public WebGuideModalDialogWithBanner(Context context) {
        super(context, R.style.qh_DialogStyle);
        init(context);
    }

    public WebGuideModalDialogWithBanner(Context context, int themeResId) {
        super(context,themeResId);
        init(context);
    }

    public WebGuideModalDialogWithBanner(Context context, String message) {
        super(context, R.style.qh_DialogStyle);
        init(context);
        // The message is set after init because tv_msg is bound only there.
        setDialogMsg(message);
    }

    private void init(Context context) {
        View root = WebGuideModalDialogWithBanner.this.getLayoutInflater().inflate(R.layout.qh_ma_dialog_banner_confirm_title, null);
        tv_sure = (TextView) root.findViewById(R.id.tv_sure);
        tv_msg = (TextView) root.findViewById(R.id.tv_msg);
        tv_title = (TextView) root.findViewById(R.id.tv_dialog_title);
        tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);

        rl_image = (RelativeLayout)root.findViewById(R.id.rl_image);
        banner = (Banner) root.findViewById(R.id.mini_app_banner);

        // By default confirm just closes the dialog; setConfirmClickListener and setSingleButton
        // replace this, so a replacement listener must dismiss the dialog itself if it should
        // close.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebGuideModalDialogWithBanner.this.dismiss();
            }
        });
        this.setContentView(root);
    }


    /**
     * set cancel button ClickListener
     *
     * @param listener
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        // init installs no listener on the cancel button; this is where one is attached.
        tv_cancel.setOnClickListener(listener);
    }

    /**
     * set cancel button text
     *
     * @param text
     */
    public void setCancelText(String text) {
        tv_cancel.setText(text);
    }

    /**
     * set confirm button ClickListener
     *
     * @param listener
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        tv_sure.setOnClickListener(listener);
    }

    /**
     * set confirm button text
     *
     * @param text
     */
    public void setConfirmText(String text) {
        tv_sure.setText(text);
    }

    public void setDialogImage(List<String> image) {
        // Reveals the image container if the layout left it hidden or gone; later calls leave it
        // visible and only reset the loader and images.
        if(rl_image.getVisibility() != View.VISIBLE){
            rl_image.setVisibility(View.VISIBLE);

        }
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path, whatever its type, is turned into a string and parsed as a Uri, for
                // example an https URL string.
                imageView.setImageURI(Uri.parse(path.toString()));
            }

            @Override
            public ImageView createImageView(Context context) {
                // SimpleDraweeView is Fresco's ImageView, so the setImageURI call in displayImage
                // loads the image through Fresco.
                SimpleDraweeView imageView = new SimpleDraweeView((context));
                return imageView;
            }
        });

        banner.setImages(image);
        banner.start();
    }
    /**
     * set message of dialog
     *
     * @param msg
     */
    public void setDialogMsg(String msg) {
        tv_msg.setText(msg);
    }

    /**
     * set title of dialog
     *
     * @param title
     */
    public void setDialogTitle(String title) {
        // A null or empty title hides the title view entirely rather than showing blank text.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
    }

    /**
     * set single button
     *
     * @param sureText     bottom one's text
     * @param clickListener bottom one's click listener
     */
    public void setSingleButton(String sureText, View.OnClickListener clickListener) {
        // A null or empty sureText keeps the current confirm label.
        if (!TextUtils.isEmpty(sureText))
            tv_sure.setText(sureText);

        tv_cancel.setVisibility(View.GONE);
        if (clickListener == null) {
            // With no listener given, confirm calls cancel(), which unlike the default dismiss
            // also notifies any OnCancelListener before closing.
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            };
        }

        tv_sure.setOnClickListener(clickListener);
    }
}
