/*
 * Static relay from UI widgets to host-supplied handlers for text actions, visibility picking,
 * profile clicks and image clicks. Each kind keeps one process-wide handler in a static field. A
 * setter replaces that handler, and the matching notify method forwards the event to it or
 * silently drops the event while none is set.
 */
package app.circle.bridge;

import android.view.View;

import app.circle.bridge.listener.ImageClickListener;
import app.circle.bridge.listener.ProfileClickListener;
import app.circle.bridge.listener.RefreshListener;
import app.circle.bridge.listener.TextActionListener;
import app.circle.bridge.listener.VisibilityListener;

import com.zallavo.kkbizbase.model.ImageImpl;

/**
 * UI 侧回调的中转
 */
public class CallbackHub {
    /**
     * One handler per event kind, shared by every caller; setting a new one replaces the old one.
     */
    public static ProfileClickListener profileListener;
    public static TextActionListener textListener;
    public static VisibilityListener visibilityListener;
    public static ImageClickListener imageListener;
    public static RefreshListener refreshListener;

    /**
     * With no handler registered, the event is discarded and no error is raised.
     */
    public static void notifyTextAction(View view, String action, String text) {
        if (textListener != null) textListener.onTextAction(view, action, text);
    }

    public static void notifyVisibility(View view, VisibilityListener.SelectionListener listener) {
        if (visibilityListener != null) visibilityListener.onVisibilitySelected(view, listener);
    }

    public static void notifyProfileClick(View view, long uid, String name) {
        if (profileListener != null) profileListener.onProfileClick(view, uid, name);
    }

    public static void notifyImageClick(View view, ImageImpl info) {
        if (imageListener != null) imageListener.onImageClick(view, info);
    }

    /**
     * Passing null unregisters the handler, after which notifyTextAction does nothing.
     */
    public static void setTextListener(TextActionListener textListener) {
        CallbackHub.textListener = textListener;
    }

    public static void setVisibilityListener(VisibilityListener visibilityListener) {
        CallbackHub.visibilityListener = visibilityListener;
    }

    public static void setImageListener(ImageClickListener imageListener) {
        CallbackHub.imageListener = imageListener;
    }

    public static void setProfileListener(ProfileClickListener profileListener) {
        CallbackHub.profileListener = profileListener;
    }
}
