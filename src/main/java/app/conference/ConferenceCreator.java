/*
 * Decides whether a new conference may be started and then launches it with this user as creator.
 * canCreateWithToast runs its checks in a fixed order: network, an ongoing phone call, auth
 * status, then any existing conference. It stops at the first failure, shows a toast, a dialog or
 * the matching conference screen, and returns false. requestCallPermissions and
 * showPermissionDialog pick between audio-only and audio-plus-video using the default attach
 * option and the camera grant. startConference hands a ConferenceDraft to ConferenceManager, opens
 * the conference screen, and then starts as creator.
 */
package app.conference;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.raldetra.model.ConferenceUser;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKConferenceInfo;
import com.quaralia.ccim.R;
import com.zallavo.libs.utils.TelephonyUtil;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.PermissionUtil;
import app.activity.tracker.ActivityTracker;
import app.common.AppGlobals;
import app.common.Logger;
import app.common.NetworkState;
import app.conference2.ConferenceController;
import app.conference2.ConferenceManager;
import app.dialog2.DialogUtils;

import io.reactivex.Observable;

public class ConferenceCreator {
    /**
     * Passing false means an active conference only produces the "cannot create again" toast; it
     * never reopens the accept or conference screen.
     */
    public static boolean canCreateConference() {
        return canCreateWithToast(false);
    }

    public static boolean canCreateWithToast(boolean showToast) {
        boolean networkAvailable = NetworkState.isNetworkAvailable(AppGlobals.appContext);
        if (!networkAvailable) {
            DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_network_connect_break_off2), false);
            return false;
        }
        // The dialog needs an Activity, so the top activity is used when no current activity is
        // tracked.
        if (TelephonyUtil.isTelephonyCalling(AppGlobals.appContext)) {
            Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
            DialogUtils.showConfirmDialog(currentActivity == null ? ActivityTracker.getInstance().getTopActivity() : currentActivity,
                    "", AppGlobals.appContext.getString(R.string.kk_iscall_can_not_create_conference_text)
                    , AppGlobals.appContext.getString(R.string.confirm), "", null, null, true).show();
            return false;
        }

        // Only status value 1 lets creation continue; every other value gives the
        // connection-failed toast.
        int currentStatus = KKClient.getService(AuthService.class).getCurrentStatus();
        if (currentStatus != 1) {
            DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_create_conference_connection_failed_text), false);
            return false;
        }
        KKConferenceInfo conferenceInfo = ConferenceManager.getInstance().getConferenceInfo();
        if (conferenceInfo != null) {
            ConferenceUser self = conferenceInfo.self();
            boolean isend = conferenceInfo.isEnd();
            // When self is null, both flags are false, so a conference without a self entry never
            // blocks creation.
            boolean isMeetingOrOffline = self != null && (self.isMeeting() || self.isOffline());
            boolean isConnecting = self != null && conferenceInfo.self().isConnecting();
            Logger.infoWithTag("jdoe", "canCreateWithShowToast:isEnd=" + isend + ";isInMetting=" + isMeetingOrOffline + ";isConnecting=" + isConnecting);

            // Creation is blocked only when the conference has not ended and self is meeting,
            // offline or connecting; an ended conference lets creation proceed.
            if (!isend && (isMeetingOrOffline || isConnecting)) {
                if (showToast) {
                    // A pending invite while connecting opens the accept screen; if no activity
                    // can be found, control falls through to the this-device check and then to the
                    // toast.
                    if (isConnecting && conferenceInfo.needShowInvite()) {
                        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
                        if (currentActivity == null) {
                            currentActivity = ActivityTracker.getInstance().getTopActivity();
                        }
                        if (currentActivity != null) {
                            ConferenceController.openAccept(currentActivity);
                            return false;
                        }
                    }
                    // self is non-null here, because reaching this branch needed
                    // isMeetingOrOffline or isConnecting, and both require self != null.
                    if (conferenceInfo.self().isThisDev()) {
                        ConferenceController.openConference(AppGlobals.appContext);
                        return false;
                    }
                }
                DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_can_not_create_conference_again_text), false);
                return false;
            }
        }
        return true;
    }

    public static boolean isNotInCall() {
        return !ConferenceManager.getInstance().isInConferenceState();
    }

    /**
     * Shows the same toast text as the phone-call dialog in canCreateWithToast, but the check here
     * is the conference manager's in-conference state.
     */
    public static boolean checkNotInCall() {
        boolean notInCall = isNotInCall();
        if (!notInCall) {
            DialogUtils.showStatusToast(AppGlobals.appContext,AppGlobals.appContext.getString(R.string.kk_iscall_can_not_create_conference_text), false);
            return false;
        }
        return true;
    }

    public static Observable<Boolean> requestCallPermissions(Activity activity) {
        String[] array;
        // An audio-only default requests the microphone alone; otherwise it requests microphone
        // and camera. RxPermissions emits true only when every requested permission is granted.
        if (InitAttachOption.getDefult().isAudio()) {
            array = new String[]{Manifest.permission.RECORD_AUDIO};
        } else {
            array = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        }
        return new RxPermissions(activity)
                .request(array);
    }

    /**
     * Runs the same network check and toast as the first step of canCreateWithToast, without the
     * other checks.
     */
    public static boolean checkNetworkConnected(){
        boolean networkAvailable = NetworkState.isNetworkAvailable(AppGlobals.appContext);
        if (!networkAvailable) {
            DialogUtils.showStatusToast(AppGlobals.appContext, AppGlobals.appContext.getString(R.string.kk_network_connect_break_off2), false);
            return false;
        }
        return true;
    }

    public static void showPermissionDialog(Context context, boolean onlyAudio) {
        int string;
        // When only audio is needed, or the camera is already granted, the message mentions audio
        // only; otherwise it names both audio and video.
        if (onlyAudio || PermissionUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            string = R.string.audio_permissions_text;
        } else {
            string = R.string.audio_video_permissions_text;
        }
        new AlertDialog.Builder(context).setTitle(R.string.kk_permission_setting)
                .setMessage(string)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.kk_goto_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failure to open app settings is printed and swallowed, so the dialog
                        // simply closes.
                        try {
                            PermissionUtil.openAppSettings(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    public static void startConference(Context context, ConferenceDraft draft) {
        // The draft is handed to ConferenceManager before the screen opens and before
        // startAsCreator is called.
        ConferenceManager.getInstance().startCreateConference(draft);
        ConferenceController.openConference(context);
        ConferenceManager.getInstance().startAsCreator();
    }
}
