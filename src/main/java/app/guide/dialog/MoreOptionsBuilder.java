/*
 * Builds a SkipDialog from one shared, reusable configuration: callers take the instance from
 * getInstance, chain the setters to fill the public fields, then call build. build inflates the
 * more-options layout and wires a cancel button, a positive button, an optional share button and
 * an optional underlined tips link. The click handlers and the cancel listener clear the showing
 * flag that build sets, so isShowing reports whether the last built dialog is still open. Apart
 * from showing, no method clears the configuration fields, so values set for one dialog carry into
 * the next unless set again.
 */
package app.guide.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.R;
import lib.common.core.frame.device.ScreenUtils;

public class MoreOptionsBuilder {

    public Context context;
    public String title;
    public String message;

    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;

    public String shareText;
    public DialogInterface.OnClickListener shareListener;

    public String tipsText;
    public DialogInterface.OnClickListener tipsListener;

    public boolean cancelable;
    public static MoreOptionsBuilder instance;
    public TextView titleView, messageView,tipsView;
    public Button negativeButton, positiveButton;
    public Button shareButton;
    /**
     * Set to true when build runs, before the caller shows the dialog, so a dialog that is built
     * but never shown leaves it true.
     */
    public boolean showing = false;
    public boolean hideNegative = false;
    public MoreOptionsBuilder() {

    }

    /**
     * Synchronized so concurrent first calls get the same object; the setters and build are not
     * synchronized.
     */
    public static synchronized MoreOptionsBuilder getInstance() {
        if (instance == null) {
            instance = new MoreOptionsBuilder();
        }
        return instance;
    }

    /**
     * Requires context, since the inflater, the dialog and the screen-size lookups all use it;
     * every other field is read as it stands at this call.
     */
    public SkipDialog build() {
        this.showing = true;
        final SkipDialog dialog = new SkipDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.skip_dialog_more_options, null);
        final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        // The no-title feature has to be requested before content is added to the window, hence it
        // comes before addContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(cancelable);
        shareButton = (Button) view.findViewById(R.id.qrtbn_share);
        shareButton.setText(shareText);
        // Only a share listener makes the button visible and clickable; its text is set from
        // shareText either way.
        if (shareListener != null) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler dismisses before calling back, and share and tips both report
                    // BUTTON_POSITIVE, so a listener used for both cannot tell them apart by the
                    // which argument.
                    showing = false;
                    dialog.dismiss();
                    // shareListener is read from the field at click time, so reconfiguring the
                    // shared builder before the click changes which listener runs.
                    shareListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        tipsView = (TextView) view.findViewById(R.id.tips);
        // Tips start hidden and appear only for non-empty tipsText, whatever listener is set.
        tipsView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tipsText)) {
            tipsView.getPaint().setFlags(tipsView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 下划线
            tipsView.setText(tipsText);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showing = false;
                    dialog.dismiss();
                    tipsListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }

        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_content);

        titleView.setText(title);
        messageView.setText(message);

        negativeButton = (Button) view.findViewById(R.id.qrtbn_negative);
        positiveButton = (Button) view.findViewById(R.id.qrtbn_positive);
        negativeButton.setText("取消");
        // Once set to true, this stays in effect for later dialogs from the shared builder until
        // setHideNegative(false) is called.
        if(hideNegative){
            negativeButton.setVisibility(View.GONE);
        }
        positiveButton.setText(positiveText);


        // A fully transparent color replaces the window's default background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showing = false;
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showing = false;
                dialog.dismiss();
                // A null positive listener is allowed; the button then only closes the dialog.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        // Buttons clear showing themselves; this covers the back key or an outside touch when
        // cancelable is true, because dismiss() alone does not report a cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showing = false;
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null ) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: a 1080-pixel-wide screen gives 1080 * 0.80 = 864; the cast drops any
            // fraction.
            final int dialogWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.80);
            // 设置dialog宽度为屏幕的80%
            params.width = dialogWidth;
            window.setAttributes(params);
            // The check needs a measured view, so it waits for the first layout pass after the
            // dialog is shown; it removes itself, so later layout changes are not rechecked.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    //为了避免重复回调
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    //获取设置的dialog高度
                    int dialogHeight = view.getHeight();
                    // 超过屏幕高度90%时，将内容区高度限制为屏幕高度的75%
                    double exceedY = dialogHeight + ScreenUtils.getStatusBarHeight(context) - ScreenUtils.getScreenHeight(context) * 0.90;
                    // Example: screen height 1920, status bar 60 and dialog height 1700 give 1700
                    // + 60 - 1728 = 32, so ll_content is fixed at 1920 * 0.75 = 1440 pixels; a
                    // 1600-pixel dialog gives -68 and keeps its wrapped height.
                    if (exceedY >= 0) {
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams1.height = (int) (ScreenUtils.getScreenHeight(context) * 0.75);
                        contentLayout.setLayoutParams(layoutParams1);
                    }
                }
            });
        }
        return dialog;
    }

    public MoreOptionsBuilder setHideNegative(boolean hideNegative) {
        this.hideNegative = hideNegative;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public MoreOptionsBuilder setCancelable(boolean cancelable){
        this.cancelable = cancelable;
        return this;
    }

    public MoreOptionsBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MoreOptionsBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Null or empty text falls back to the default label.
     */
    public MoreOptionsBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(positiveText)) {
            this.positiveText = "确定";
        } else {
            this.positiveText = positiveText;
        }
        this.positiveListener = onClickListener;
        return this;
    }

    /**
     * Same text fallback as the positive button, but here the listener also decides whether the
     * share button is shown at all.
     */
    public MoreOptionsBuilder setShareButton(String shareText, DialogInterface.OnClickListener onClickListener) {
        if (TextUtils.isEmpty(shareText)) {
            this.shareText = "转发";
        } else {
            this.shareText = shareText;
        }
        this.shareListener = onClickListener;
        return this;
    }

    /**
     * No default text: null or empty tipsText keeps the tips link hidden in build.
     */
    public MoreOptionsBuilder setTipsButton(String tipsText, DialogInterface.OnClickListener onClickListener) {
        this.tipsText = tipsText;
        this.tipsListener = onClickListener;
        return this;
    }

    public MoreOptionsBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

}
