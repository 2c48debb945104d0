/*
 * Shows a dialog that hosts a VoiceRecordView controller for recording voice. It asks for audio
 * permissions each time its view is created and closes itself once the controller reports the
 * recording finished. Setters must run before the view is first created, because the callback, the
 * output path held in title and the cancel flag reach the controller only on the first inflate.
 * The stop hint is refreshed on every onCreateView. Pause and destroy are forwarded to the
 * controller.
 */
package com.zallavo.view.chatInput;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quaralia.ccim.R;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.dialog2.DialogUtils;
import app.chat.voicerecord.VoiceRecordView;
import app.chat.voicerecord.RecordListener;
import app.core.util.fragment.FragmentUtils;

import io.reactivex.functions.Consumer;

public class VoiceInputDialog extends DialogFragment {
    public VoiceRecordView voiceController;
    public String title;
    public RecordListener callback;
    public View contentView;
    public boolean clickToStop;
    public boolean cancelEnabled;

    /**
     * The flag becomes the controller's protection mode. A fragment recreated by the framework
     * goes through the no-argument constructor, so the flag then falls back to false.
     */
    public VoiceInputDialog(boolean cancel) {
        this.cancelEnabled = cancel;
        setStyle(STYLE_NORMAL, R.style.maskDialog);
    }

    public VoiceInputDialog() {
        this(false);
    }

    public void setClickToStop(boolean enabled) {
        clickToStop = enabled;
    }

    public void setCallback(RecordListener callback) {
        this.callback = callback;
    }

    /**
     * setTitle and setVoiceRootPath write the same field, so whichever runs last decides the path
     * given to the controller.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** The folder the recordings go to; the controller takes it as its output path (title). */
    public void setVoiceRootPath(String rootPath) {
        this.title = rootPath;
    }

    public final void requestRecordPermission() {
        RxPermissions requester = new RxPermissions(getActivity());
        // requestEach emits one result per permission, so accept runs for each of the two, and
        // every granted one calls onPermissionGranted. A denial the system may still ask about
        // again is left without action.
        requester.requestEach(Manifest.permission.RECORD_AUDIO
                , Manifest.permission.MODIFY_AUDIO_SETTINGS).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    voiceController.onPermissionGranted();
                } else {
                    //没有权限，且不提示我的，跳出去到设置里面
                    if (!permission.shouldShowRequestPermissionRationale) {
                        DialogUtils.createBuilder(getActivity())
                                .setMessage(R.string.record_permissions_text)
                                .setTitle(R.string.kk_permission_setting)
                                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openAppSettings();
                                    }
                                })
                                .create().show();
                    }
                }
            }
        });
    }

    public final void openAppSettings() {
        if (getContext() != null) {
            String packageName = getContext().getPackageName();
            // The package: URI opens this app's own details page in settings; nothing happens when
            // the fragment is detached.
            Uri uri = Uri.parse("package:" + packageName);
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivityForResult(intent, 1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and controller are kept across view recreations, so the listener, path
        // and protection mode are read only the first time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_voice_input, container, false);
            // The override closes this dialog right after the controller's own finish handling.
            voiceController = new VoiceRecordView(contentView, getActivity()) {
                @Override
                public void onAudioFinish() {
                    super.onAudioFinish();
                    FragmentUtils.dismissFragment(VoiceInputDialog.this);
                }
            };
            voiceController.setProtectionMode(cancelEnabled);
            voiceController.setListener(callback);
            voiceController.setOutputPath(title);
        }
        TextView noteTxt = contentView.findViewById(R.id.txt_finish_note);
        if (noteTxt != null) {
            // The hint follows clickToStop on every creation, so the setter takes effect the next
            // time the view is built.
            noteTxt.setText(clickToStop ? R.string.audio_click_stop : R.string.audio_release_stop);
        }
        requestRecordPermission();
        return contentView;
    }

    /**
     * voiceController is null until onCreateView has run.
     */
    public void startRecording() {
        voiceController.startRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voiceController.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        voiceController.pause();
    }

}
