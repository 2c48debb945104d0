/*
 * Popup window that shows its content full-width along the bottom with a dimmed layer behind it.
 * Before each show, showOverlay adds a separate full-screen view through the WindowManager using
 * the anchor's window token, and only then is the popup itself shown; on Android M and later the
 * popup is a sub-panel so it sits above that layer. dismiss removes the layer, dismisses the popup
 * and then tells the optional DismissListener, so each show has to be paired with a dismiss for
 * the layer to leave the screen.
 */
package app.popup;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;

/**
 * 可以设置遮罩背景的popupwindow
 */
public class DimPopupWindow extends PopupWindow
{
    public final WindowManager windowManager;
    public  Activity activity;
    public View overlayView;
       public DimPopupWindow(Activity activity, View view){
        super(activity);
        this.activity = activity;
        // The window manager is kept so the overlay can be added and later removed through the
        // same instance.
        this.windowManager = (WindowManager)activity.getSystemService("window");
        // Window type and soft-input mode are set before the content, so they already apply when
        // setContent configures size and focus.
        configureWindow();
        setContent(view);
    }

    // Adds a full-screen dim layer to the window of the given token, below the popup.
    public void showOverlay(IBinder owner) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // A panel is attached to the window that owns the token, so the owner's window
        // must already be attached when this runs.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Without the owner's token the panel window cannot be attached, so the anchor view must
        // already be in a window.
        params.token = owner;
        params.windowAnimations = android.R.style.Animation_Toast;
        this.overlayView = new View(this.activity);
        this.overlayView.setBackgroundColor(2130706432);
        this.overlayView.setFitsSystemWindows(false);
        // Any key event that reaches the overlay closes the whole popup, not just the overlay.
        this.overlayView.setOnKeyListener((view, i, event) -> {
            dismiss();
            return true;
        });

        windowManager.addView(overlayView, params);

    }

    public void configureWindow(){
        // On Android M and later the popup is a sub-panel, layered above the panel overlay added
        // in showOverlay.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            setWindowLayoutType(WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        }
        // Resize mode lets the popup's content shrink when the keyboard opens instead of being
        // covered.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }



    public View setContent(View viewS) {
        this.setContentView(viewS);
        // Width -1 is match parent and height -2 is wrap content, so the content spans the screen
        // and keeps its own height.
        this.setWidth(-1);
        this.setHeight(-2);
        this.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.color.transparent));
        this.setAnimationStyle(R.style.Animations_BottomPush);
        // Focusable lets the popup take key input and close on back.
        this.setFocusable(true);
        return viewS;
    }

    @Override
    public void dismiss(){
        // The overlay goes first so the dim layer disappears together with the popup; the listener
        // is called afterwards with false.
        removeOverlay();
        super.dismiss();
        if (dismissListener != null){
            dismissListener.onDismiss(false);
        }
    }

    public  void removeOverlay() {
        // Fields are cleared after removal so a second dismiss does not try to remove the same
        // view twice.
        if (this.overlayView != null && this.windowManager != null) {
            this.windowManager.removeViewImmediate(this.overlayView);
            this.overlayView = null;
        }
    }

    public  void show() {
        if (!this.isShowing()) {
            // Gravity 81 is bottom combined with horizontal center, so the content is shown at the
            // bottom of the activity's decor view.
            this.showAtLocation(this.activity.getWindow().getDecorView(), 81, 0, 0);
        }

    }

    @Override
    public void showAsDropDown(View parent, int xoff, int yoff) {
        // The early return keeps a second overlay from being added while one is already showing.
        if (this.isShowing()) {
            return;
        }
        this.showOverlay(parent.getWindowToken());
        super.showAsDropDown(parent, xoff, yoff);
    }

    @Override
    public  void showAtLocation(View parent, int gravity, int x, int y){
        if (this.isShowing()) {
            return;
        }
        // The overlay is added before the popup so the popup appears above it.
        this.showOverlay(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

       public  interface  DismissListener{
         /**
          * The flag tells the listener what caused the dismissal; dismiss in this class always
          * passes false.
          */
         void onDismiss(boolean fromStackStableCutScreen);
    }
    /**
     * Optional and public; left null, dismiss simply skips the notification.
     */
    public DismissListener dismissListener;

}
