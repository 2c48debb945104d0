/*
 * Builds a toast-style dialog from one of two layouts, showing an optional icon above the given
 * text, then uses a Handler to show it after delayMillis and dismiss it duration milliseconds
 * later. The dialog is only shown when the context is an Activity that is not finishing once the
 * delay has passed. The second timer is posted from inside the first, so the dismissal is timed
 * from the moment of showing.
 */
package com.qihoo.miniapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class MAToastUtil {
    public static void showToast(final Context context, final int imageResId, final String text, long delayMillis, final int duration) {
        final ToastDialog toast = new ToastDialog(context, R.style.qh_ma_toast_style);

        View view;
        // Any positive id selects the icon layout; zero or a negative value falls back to the
        // text-only layout.
        if (imageResId > 0) {
            view = View.inflate(context, R.layout.qh_ma_icon_toast, null);
            ImageView icon = (ImageView) view.findViewById(R.id.toast_image);
            icon.setImageResource(imageResId);
        } else {
            view = View.inflate(context, R.layout.qh_ma_simple_toast, null);
        }
        TextView toastText = (TextView) view.findViewById(R.id.toast_text);
        toastText.setText(text);

        toast.setContentView(view);

        // A Handler built with no arguments posts to the calling thread's Looper, so both
        // runnables later run on that thread.
        final Handler handler = new Handler();
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A non-Activity context never shows the dialog, and nothing is retried if the
                    // Activity is finishing at this moment.
                    if (context instanceof Activity && !((Activity) context).isFinishing() && toast != null) {
                        toast.show();
                        // With delayMillis 500 and duration 2000, the dialog appears about 500 ms
                        // after the call and is dismissed about 2500 ms after it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed whenever still showing, even if the Activity started
                                // finishing during the duration, unless its window is already gone.
                                if (!((Activity) context).isDestroyed() && toast != null && toast.isShowing()) {
                                    toast.dismiss();
                                }
                            }
                        }, duration);
                    }
                }
            }, delayMillis);
        } catch (Exception e) {
            // This only covers scheduling the first post; the runnables run later, outside this
            // try block.
            e.printStackTrace();

        }
    }
}
