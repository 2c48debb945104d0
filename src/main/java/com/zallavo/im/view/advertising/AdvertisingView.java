/*
 * Shows an ad image with a skip button whose text counts down, and reports dismissal, clicks on
 * the image and the image being shown through AdvertisingListener. The countdown runs on
 * countdownHandler: each message carries the remaining milliseconds in its what field, updates the
 * skip text and schedules the next message until the time reaches zero, when the ad is dismissed.
 * The dismissed flag is set by a skip click, by the end of the countdown or by detaching from the
 * window, and it stops further rescheduling.
 */
package com.zallavo.im.view.advertising;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class AdvertisingView extends LinearLayout {

    public SimpleDraweeView adImage;
    public TextView skipButton;
    /**
     * Once true, the handler still updates the text for the message in hand but schedules no
     * further message and reports no end of countdown.
     */
    public boolean dismissed = false;

    public Uri adUri;
    public String adClickUrl;
    public long adDuration;
    public AdvertisingListener advertisingListener;

    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateSkipText(msg.what);

            if (dismissed) {
                return;
            }

            //一秒一更新
            int interval = 1000;
            // Steps in whole seconds, and the last step is shortened to what remains. With what =
            // 2500 it shows 2 and sends 1500 after 1000 ms, then sends 500 after 1000 ms. Then
            // left = -500, so interval becomes 500 and 0 is sent after 500 ms. With what = 0 the
            // interval becomes 0 and the ad is dismissed as not by the user.
            int left = msg.what - interval;
            if (left < 0) {
                //倒计时结束
                interval += left;
                left = 0;
            }
            if (interval > 0) {
                //更新
                countdownHandler.sendEmptyMessageDelayed(left, interval);
            } else {
                //广告关闭
                notifyDismissed(false);
            }
        }
    };

    public AdvertisingView(Context context) {
        this(context, null);
    }

    public AdvertisingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertisingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.advertising_view, this);

        adImage = findViewById(R.id.advertising);
        skipButton = findViewById(R.id.btn_skip);

        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDismissed(true);
            }
        });

        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (advertisingListener != null) {
                    advertisingListener.onAdClick(adClickUrl);
                }
            }
        });

        new ImageLoadListener();
    }

    public final void notifyDismissed(boolean isByUser) {
        // Set before calling the listener so that a message already queued on countdownHandler
        // will not schedule another one.
        dismissed = true;
        if (advertisingListener != null) {
            advertisingListener.onDismiss(isByUser);
        }
    }

    public final void updateSkipText(int time) {
        // Integer division truncates: 1500 ms shows 1, and anything under 1000 ms shows 0.
        String skipText = String.format(getContext().getString(R.string.advertising_skip_text), time / 1000);
        skipButton.setText(skipText);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A queued countdown message still runs once after detach, but with dismissed set it
        // reschedules nothing and reports no dismissal.
        dismissed = true;
    }

    public void setAdvertisingListener(AdvertisingListener advertisingListener) {
        this.advertisingListener = advertisingListener;
    }

    public interface AdvertisingListener {

        void onDismiss(boolean byUser);

        void onAdClick(String clickUrl);

        void onAdShown(Uri imageUri, long duration);
    }

    /**
     * Fresco controller listener that reports adUri and adDuration as shown once the final image
     * is set; those fields are read at callback time, not when the listener is created.
     */
    public class ImageLoadListener extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (advertisingListener != null) {
                advertisingListener.onAdShown(adUri, adDuration);
            }
        }
    }

}
