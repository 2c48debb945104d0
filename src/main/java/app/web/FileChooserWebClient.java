/*
 * Handles WebView file-input requests for a web fragment that is held only weakly. On each
 * onShowFileChooser it reads the fragment's activity through the weak reference. It creates a
 * FileChooser from that activity the first time one is available and keeps it for later requests.
 * It then passes the WebView's callback and parameters to that chooser. When no chooser exists,
 * because the fragment is gone or has no activity, the callback is answered with null instead.
 */
package app.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.filechooser.FileChooser;
import app.web.client.WebChromeController;

import com.quaralia.ec.view.ECWebFragment;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileChooserWebClient extends WebChromeController {
    @NotNull
    public final WeakReference<ECWebFragment> fragmentRef2;
    /**
     *文件选择器
     */
    @Nullable
    public FileChooser chooser;

    public FileChooserWebClient(@NotNull WeakReference<ECWebFragment> fragmentRef) {
        super(fragmentRef);
        Intrinsics.checkNotNullParameter(fragmentRef, "fragmentRef");
        // The reference is passed to super and also kept here, so onShowFileChooser can reach the
        // fragment without depending on the parent's fields.
        fragmentRef2 = fragmentRef;
    }

    @Override
    public boolean onShowFileChooser(@Nullable WebView webView, @Nullable ValueCallback<Uri[]> filePathCallback, @Nullable WebChromeClient.FileChooserParams fileChooserParams) {

        /**
         *  从传递过来的WeakReference<ECWebFragment>获取Activity
         */

        FragmentActivity activity = null;
        // The fragment may already have been collected, and getActivity may return null when the
        // fragment is not attached. Either way, activity stays null.
        ECWebFragment bindFragmentNotNull = fragmentRef2.get();
        if (bindFragmentNotNull != null) {
            activity = bindFragmentNotNull.getActivity();
        }
        // The chooser is created only once, on the first call that finds an activity. Later calls
        // reuse it even if the activity can no longer be reached.
        if (chooser == null) {
            if (activity != null) {
                /**
                 * 实例化fileChooser
                 */
                chooser = new FileChooser(activity);
            }
        }
        /**
         * 调用fileChooser的选择文件方法
         */
        if (chooser != null) {
            chooser.onShowFileChooser(filePathCallback, fileChooserParams);
        } else if (filePathCallback != null) {
            // Because true is returned below, WebView expects filePathCallback to be called.
            // Passing null ends the pending request with no file chosen.
            filePathCallback.onReceiveValue(null);
        }

        // The request is always reported as handled; when no chooser exists,
        // filePathCallback is answered with no files.
        return true;
    }
}
