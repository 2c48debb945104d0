/*
 * Android fragment that runs the conference screen. It inflates the layout once and wires
 * listeners onto the panels of a ConferenceViewController. It keeps `users` ordered so the
 * screen-sharing user comes first and the local user comes next, then pushes that list into the
 * panels. Conference changes arrive through the overridden callbacks onConferenceInfo,
 * onConferenceStatus and onUpdateInfo, through MuteAudioMessage via MessageDispatcher, and through
 * audio-mode changes from MediaUtil. onCreate and onCreateView acquire a wake lock and register
 * receivers and listeners; onDestroyView and onDestroy undo them. Once `finished` is set by a
 * running hangup timer, later status updates, tips and refreshes are ignored.
 */
package com.raldetra.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.common.AuthLogger;
import app.conference.ConferenceDraft;
import app.conference.ConferenceLimits;
import app.conference.bar.ConferenceLayout;
import app.conference.bar.OrientationBar;
import app.conference.bar.ToolsBar;
import app.conference.bar.UserListBar;
import app.conference.bar.VoiceBar;
import app.conference.floatwindow.ConferenceFloatViewManager;
import app.conference2.CallRingHelper;
import app.conference2.ClickDispatcher;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;
import app.media3.AudioOutputMode;
import app.message.MessageBase;
import app.message.MessageDispatcher;
import app.message.MessageListener;
import app.message.MuteAudioMessage;
import app.message.ScreencastMessage;
import app.network2.CurrentUser;
import app.dialog2.DialogUtils;
import app.ui.utils.ActivityUtil;
import conference.status.ConferenceStatus;
import conference.ui.ConferenceController;
import com.raldetra.manger.NetworkChangeReceiver;
import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKConferenceInfo;
import com.quaralia.ccim.R;
import com.zallavo.view.util.MediaUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 会议Fragment
 */
public class ConferenceFragment extends BaseConferenceFragment implements MessageListener, MediaUtil.ModeListener {

    /**
     * The wrapper synchronizes only single calls, so iteration must hold the list's monitor, as
     * collectUserIds does. The ordering kept here is: sharer first, then self, then the rest.
     */
    public List<ConferenceUser> users = Collections.synchronizedList(new ArrayList<>());

    /**
     * Created lazily and registered in onCreateView; onDestroyView unregisters it and nulls it, so
     * a recreated view builds a new receiver.
     */
    public NetworkChangeReceiver networkReceiver;
    /**
     * Latest info from onConferenceInfo or onConferenceStatus. updateUserList, reorderUsers and
     * onUpdateInfo dereference it directly, so they expect an info to have arrived first.
     */
    public KKConferenceInfo conferenceInfo;
    /**
     * Built once together with `layout` in onCreateView and released in onDestroyView.
     */
    public ConferenceViewController ui;
    /**
     * A non-null value makes onCreateView skip inflation, listener wiring and the permission
     * request.
     */
    public RelativeLayout layout;

    /**
     * Cleared while the invite picker is open so that onStop skips checkOverlayPermission(false).
     * It is set again when the picker returns and in onFragmentResume.
     */
    public boolean autoRefresh = true;
    /**
     * Set only by handleSelfLeft and never reset in this class; once true, onConferenceStatus,
     * refreshConference, showTip and onUpdateInfo return early.
     */
    public boolean finished;
    /**
     * A new controller is built on every onCreateView and disposed in onDestroyView.
     */
    public ConferenceController presenter;
    public PowerManager powerManager;
    /**
     * Acquired in onCreate without a timeout and released in onDestroy.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Only MuteAudioMessage is handled. A state of 1 marks the video panel muted and any other
     * value unmutes it; nothing happens once the activity is no longer alive.
     */
    @Override public void onMessage(MessageBase o) {
        if (o instanceof MuteAudioMessage) {
            int muteState = ((MuteAudioMessage) o).getMuteState();
            if (muteState == 1) {
                if (!ActivityUtil.isAlive(getActivity())) {
                    return;
                }
                ui.getVideoPanel().updateMuteState(true);
            } else {
                if (!ActivityUtil.isAlive(getActivity())) {
                    return;
                }
                ui.getVideoPanel().updateMuteState(false);
            }
        }
    }

    @Override public void onConferenceInfo(KKConferenceInfo info) {
        // Stored before updateUserList runs, because that method reads conferenceInfo.self() to
        // place the local user.
        this.conferenceInfo = info;
        updateUserList(info.getUsers());
        ui.getFooterPanel().updateTime(info);
    }

    @Override public void onConferenceStatus(KKConferenceInfo info) {
        if (info == null) {
            return;
        }
        // The info is stored even after `finished`, so later reads such as onStop's isEnd check
        // see the newest state.
        this.conferenceInfo = info;
        if (finished) {
            return;
        }
        // A running hangup timer means the end is already in progress, so the panel refresh below
        // is skipped.
        if (handleSelfLeft()) return;
        ui.getFooterPanel().updateTime(info);
        ui.getUserPanel().removeUsers();
        ui.getPresenterPanel().updateUser();
        // reorderUsers refreshes the screen-share panel itself when it moved someone, so the
        // explicit refresh runs only when nothing changed.
        if (!reorderUsers()) ui.getScreenSharePanel().refreshUsers();

        // If only the local user is left, the conference ends. For example, when the other party
        // of a two-person call leaves, the list is [self] and endConference runs with the hangup
        // text.
        if (users.size() == 1) {
            if (users.get(0).getUid() == CurrentUser.getCurrentUid()) {
                endConference(ConferenceStatus.getHangupRemindText());
            }
        }
        // An empty list closes the screen directly.
        if (users.isEmpty()) {
            close();
        }
    }

    /**
     * 计时器运行中时标记结束并显示挂断提示
     */
    public final boolean handleSelfLeft() {
        // The presenter timer is started by endConference, so a running timer means this side
        // already hung up. The method then marks finished, shows the hangup text and emits true on
        // the connection subject; returning true tells the caller to stop.
        if (presenter.isTimerRunning()) {
            finished = true;

            ui.getFooterPanel().setTimeText(ConferenceStatus.getHangupRemindText());
            ConferenceManager.getInstance().getConnectionSubject().accept(true);
            return true;
        }
        return false;
    }

    public final List<Long> collectUserIds() {
        // The lock covers the whole loop, and the result is a new list of uids in display order,
        // passed to the invite picker.
        synchronized (users) {
            List<Long> uids = new ArrayList<>();
            for (ConferenceUser user : users) {
                uids.add(user.getUid());
            }
            return uids;
        }
    }

    /**
     * 结束会议
     *
     * @param text 挂断提示
     */
    public final void endConference(String text) {
        // The order matters: the presenter ends the call, the info is tagged for the end ring, and
        // the text is shown. The ring is played with the audio-route-free flag and 500. Starting
        // the timer last is what makes later handleSelfLeft calls return true.
        presenter.endConference();
        if (conferenceInfo != null) conferenceInfo.setEndRingDoTag(true);
        ui.getFooterPanel().setTimeText(text);
        boolean free = ConferenceManager.getInstance().isAudioRouteFree();
        CallRingHelper.playRingAt(free, false, 500);
        presenter.startTimer();
    }

    public void refreshConference() {
        // No-op after the conference is finished; otherwise it asks for the overlay check with
        // true.
        if (finished) return;
        checkOverlayPermission(true);
    }

    public final void updateUserList(List<ConferenceUser> list) {
        // The contents are replaced wholesale. Self is moved to index 0, then the sharer is moved
        // in front of it. For example, [A, Me, S] with S sharing becomes [Me, A, S] and then [S,
        // Me, A]. remove relies on ConferenceUser equality and drops only the first match.
        users.clear();
        ui.getUserPanel().clearPages();
        users.addAll(list);

        ConferenceUser current = conferenceInfo.self();
        ConferenceUser screenShareUser = ConferenceManager.getInstance().getScreenShareUser();
        if (current != null) {
            users.remove(current);
            users.add(0, current);
            // The mute button shows selected when the local mic is closed.
            ui.getVideoPanel().setMuteSelected(!current.isMicOpen());
        }

        if (screenShareUser != null) {
            users.remove(screenShareUser);
            users.add(0, screenShareUser);
        }

        // 更新其它成员面板视图
        ui.getScreenSharePanel().setUsers(users);
        ui.getUserPanel().setUsers(users);
        ui.getPresenterPanel().setUsers(users);
        // The layout mode is recomputed only after all three panels hold the new list.
        ui.refreshLayoutMode();
        ui.getScreenSharePanel().updateList();
    }

    public final void requestShareScreen() {
        // If another user is already sharing, an info dialog naming that user is shown; its only
        // action dismisses it. Otherwise the system capture consent screen is opened.
        if (InitAttachOption.getDefult().isShareScreen() && ConferenceManager.getInstance().getScreenShareUser() != null) {
            String title = getActivity().getString(R.string.conference_have_shareing_screen,
                    ConferenceManager.getInstance().getScreenShareUser().getName());
            Dialog dialog = DialogUtils.showConfirmDialog(getActivity(), getActivity().getString(R.string.kk_action_confirm), title,
                    getActivity().getString(R.string.confirm), null, new DialogUtils.ClickCallback() {
                        @Override public void onClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    }, null, true);
            // The dialog is built first but shown only if the activity is still alive.
            if (ActivityUtil.isAlive(getActivity())) {
                dialog.show();
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                DialogUtils.showSnackbar(getActivity(), getActivity().getString(R.string.conference_share_unsupport), false);
            } else {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (mediaProjectionManager == null) {
                    DialogUtils.showSnackbar(getActivity(), getActivity().getString(R.string.conference_share_not_available), false);
                } else {
                    Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                    // Request code 0x58 is matched in onActivityResult, which starts the actual
                    // share.
                    startActivityForResult(intent, 0x58);
                }
            }
        }
    }

    public final boolean reorderUsers() {
        // Restores the sharer-then-self order after a status change and returns whether anyone
        // moved. When it returns true, it has already pushed the list and refreshed the user and
        // screen-share panels.
        if (users.isEmpty()) {
            return false;
        }
        boolean changed = false;
        ConferenceUser first = users.get(0);
        if (InitAttachOption.getDefult().isShareScreen()) {
            // Share mode is on but the head is not sharing. If the head is self, the sharer goes
            // in front of it; otherwise self goes to the front and the sharer in front of self.
            // Either way the order ends as [S, Me, ...].
            if (!first.isShareScreen()) {
                if (first.getUid() == CurrentUser.getCurrentUid()) {
                    ConferenceUser screenShareUser = ConferenceManager.getInstance().getScreenShareUser();
                    if (screenShareUser != null && screenShareUser.isShareScreen()) {
                        users.remove(screenShareUser);
                        users.add(0, screenShareUser);
                        changed = true;
                    }
                } else {
                    ConferenceUser current = conferenceInfo.self();
                    if (current != null) {
                        users.remove(current);
                        users.add(0, current);
                        changed = true;
                    }
                    ConferenceUser screenShareUser = ConferenceManager.getInstance().getScreenShareUser();
                    if (screenShareUser != null && screenShareUser.isShareScreen()) {
                        users.remove(screenShareUser);
                        users.add(0, screenShareUser);
                        changed = true;
                    }
                }
            } else {
                // The head is sharing, so self must sit at index 1. For example, [S, A, Me]
                // becomes [S, Me, A]. A list holding only the sharer is left as is.
                if (users.size() > 1 && users.get(1).getUid() != CurrentUser.getCurrentUid()) {
                    ConferenceUser current = conferenceInfo.self();
                    if (current != null) {
                        users.remove(current);
                        users.add(1, current);
                        changed = true;
                    }
                }
            }
        } else {
            // Without share mode, only self needs to be at the head.
            if (first.getUid() != CurrentUser.getCurrentUid()) {
                ConferenceUser current = conferenceInfo.self();
                if (current != null) {
                    users.remove(current);
                    users.add(0, current);
                    changed = true;
                }
            }
        }

        if (changed) {
            ui.getScreenSharePanel().setUsers(users);
            ui.getUserPanel().setUsers(users);
            ui.getUserPanel().refreshUsers();
            ui.getScreenSharePanel().refreshUsers();
        }
        return changed;
    }

    @Override public void close() {
        // The conference is dismissed only while the fragment is attached to an activity.
        if (getActivity() != null) {
            app.conference2.ConferenceController.dismissConference();
        }
    }

    @Override public void showTip(int type, String msg) {
        // The tip type is ignored. Tips are dropped after finish, for empty text, without a
        // context, or when isFinish reports true.
        if (finished) return;
        if (TextUtils.isEmpty(msg)) return;
        if (getContext() == null || isFinish()) {
            return;
        }
        DialogUtils.showStatusToast(getContext(), msg, false);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x58) {
            // Without result data there is no capture grant, so nothing starts.
            if (data == null) {
                return;
            }
            // Sharing is checked again because another participant may have started sharing while
            // the consent screen was open.
            if (InitAttachOption.getDefult().isShareScreen() && ConferenceManager.getInstance().getScreenShareUser() != null) {
                String title = getActivity().getString(R.string.conference_have_shareing_screen,
                        ConferenceManager.getInstance().getScreenShareUser().getName());
                Dialog dialog = DialogUtils.showConfirmDialog(getActivity(), getActivity().getString(R.string.kk_action_confirm), title,
                        getActivity().getString(R.string.confirm), null, new DialogUtils.ClickCallback() {
                            @Override public void onClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }, null, true);
                if (ActivityUtil.isAlive(getActivity())) {
                    dialog.show();
                }
            } else {
                // The grant data starts the share, and then every listener registered for
                // ScreencastMessage is notified.
                ConferenceManager.getInstance().startScreenShare(data);
                MessageDispatcher.getInstance().sendToClass(ScreencastMessage.class);
            }
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps run in order: set the mode listener, register the headset receiver, take a
        // partial wake lock tagged "conference", then switch the route. A throw at any step
        // silently skips the rest, which can leave wakeLock null; onDestroy checks for that.
        try {
            ConferenceManager.getInstance().getMediaUtil().setModeListener(this);
            ConferenceManager.getInstance().getMediaUtil().registerHeadsetReceiver();
            powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "conference");
            wakeLock.acquire();
            ConferenceManager.getInstance().getMediaUtil().switchRoute();
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @SuppressLint("CheckResult")
    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wiring happens only on the first view creation; a retained layout is returned as is,
        // with its listeners still attached.
        if (layout == null) {
            layout = (RelativeLayout) inflater.inflate(R.layout.fragment_conference, container, false);
            ui = new ConferenceViewController(layout);
            {
                // Header actions: hide runs the overlay check, show-bottom means sharing stopped,
                // exit-landscape toggles only when landscape is active, switch-mode toggles the
                // layout, and hangup ends the conference.
                ui.getHeaderPanel().setListener(new ToolsBar.ToolsBarListener() {
                    @Override
                    public void onHide() {
                        checkOverlayPermission(true);
                    }

                    @Override
                    public void onShowBottom() {
                        ui.onScreenShareStopped();
                    }

                    @Override
                    public void onExitLandscape() {
                        if (ui.isLandscape()) {
                            ui.getViewSwitcher().toggleOrientation();
                        }
                    }

                    @Override
                    public void onSwitchMode() {
                        ui.toggleLayout();
                    }

                    @Override
                    public void onHangup(String text) {
                        endConference(text);
                    }

                });
            }
            {

                ui.getVideoPanel().setListener(new VoiceBar.ScreenShareListener() {
                    @Override
                    public void toggleScreenShare() {
                        // When sharing is active, the share is stopped, the user adapters are
                        // paused and a toast is shown with its y offset raised by 400. Otherwise a
                        // new share is requested.
                        if (ConferenceManager.getInstance().isShareScreening()) {
                            ConferenceManager.getInstance().stopScreenShare();
                            ui.getUserPanel().pauseAdapters();
                            Toast toast = Toast.makeText(getContext(), R.string.conference_share_close, Toast.LENGTH_SHORT);
                            int xOffset = toast.getXOffset();
                            int yOffset = toast.getYOffset() + 400;
                            int gravity = toast.getGravity();
                            toast.setGravity(gravity, xOffset, yOffset);
                            toast.show();
                        } else {
                            requestShareScreen();
                        }
                    }

                    @Override
                    public void onHangup(String text) {
                        endConference(text);
                    }

                });
            }
            {

                ui.getUserPanel().setListener(new ConferenceLayout.ConferenceCallback() {
                    @Override
                    public void onUserClick(int position, int page, ConferenceUser user) {
                        // The panel passes (-1, -1, null) for a tap outside any user, which is
                        // handled as a layout click.
                        if (position == -1 && page == -1 && user == null) {
                            ui.onLayoutClick();
                            return;
                        }

                        // In normal mode, a user with a stream is selected, placed on the control
                        // bar and opened in lecturer mode; a user without a stream counts as a
                        // layout click. In other modes, tapping the user already in the presenter
                        // panel does nothing.
                        if (ui.isNormal()) {
                            if (user.isHaveStream()) {
                                user.setSelect(true);
                                ui.getControlBar().setUser(user);
                                ui.ensureLecturerMode();
                            } else {
                                ui.onLayoutClick();
                            }
                        } else {
                            ConferenceUser picUser = ui.getPresenterPanel().getUser();
                            if (picUser != null && picUser.getUid() == user.getUid()) {
                                return;
                            }
                            user.setSelect(true);
                            ui.showUser(user, user.isHaveScreenStream());
                        }

                    }

                    @Override public void onPagesChanged(int previous, int total) {
                        ui.getMessageBar().setDotCount(previous, total);
                    }

                });
            }
            {

                ui.getViewSwitcher().setListener(new OrientationBar.OrientationListener() {

                    @Override
                    public void onOrientationChanged(OrientationBar.Orientation orientation) {
                        // Observable.timer runs off the main thread and observeOn hops back, so
                        // the system UI change lands on a later main-loop pass, after the
                        // orientation request below.
                        if (orientation == OrientationBar.Orientation.landscape) {
                            if (ActivityUtil.isAlive(getActivity())) {
                                Observable.timer(0, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override public void accept(Long aLong) throws Exception {
                                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);

                                            }
                                        });
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                ui.ensureLandscapeMode();
                            }

                        } else {
                            if (ActivityUtil.isAlive(getActivity())) {
                                Observable.timer(0, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override public void accept(Long aLong) throws Exception {
                                                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);

                                            }
                                        });
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                // After returning to portrait, the layout follows the mode carried
                                // by the orientation value; other modes leave the layout alone.
                                if (orientation.getMode() == ConferenceViewController.LayoutMode.normal) {
                                    ui.ensureNormalMode();
                                }
                                if (orientation.getMode() == ConferenceViewController.LayoutMode.lecturer) {
                                    ui.ensureLecturerMode();
                                }
                            }
                        }
                    }

                    @Override public void onSwitchClicked() {
                        ui.refreshScreenViewState();
                    }

                });
            }

            {

                ui.getScreenSharePanel().setListener(new UserListBar.AddUserListener() {
                    @Override public void onAddUser(View view) {
                        // The cap depends on the call type. At or above it a toast shows the cap;
                        // for example, with a cap of 9 and 9 users, no picker opens.
                        int maxCount;
                        if (InitAttachOption.getDefult().isAudio()) {
                            maxCount = ConferenceLimits.getMaxUserCount();
                        } else {
                            maxCount = ConferenceLimits.getMaxVideoUserCount();
                        }
                        if (users.size() >= maxCount) {
                            DialogUtils.showStatusToast(getContext(), String.format(getString(R.string.kk_meeting_can_not_invite_text), maxCount), false);
                            return;
                        }
                        // If conferenceInfo is null, autoRefresh stays false until
                        // onFragmentResume sets it again.
                        autoRefresh = false;
                        if (conferenceInfo != null) {
                            ClickDispatcher.dispatchClick(view, conferenceInfo.getGroup_id(), collectUserIds(), new ClickDispatcher.ResultCallback() {
                                @Override
                                public void onResult(ConferenceDraft draft) {
                                    presenter.inviteUsers(draft.getUsers());
                                    autoRefresh = true;
                                }

                            });
                        }
                    }

                });
            }
            // Audio calls ask only for the microphone, while video calls also ask for wake lock
            // and camera. The grant result is not acted on.
            String[] unauthorizedPermissions;
            if (InitAttachOption.getDefult().isAudio()) {
                unauthorizedPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
            } else {
                unauthorizedPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.CAMERA};
            }
            new RxPermissions(getActivity()).request(unauthorizedPermissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                // permission pass
                            }
                        }

                    });
            // The floating window is hidden while this screen is shown; onFragmentResume shows it
            // again.
            ConferenceFloatViewManager.setFloatVisibility(View.GONE);
        }

        presenter = new ConferenceController(this);
        // The listener is registered on every view creation and removed by class in onDestroy.
        MessageDispatcher.getInstance().registerListener(this, MuteAudioMessage.class);
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(getContext());
        }
        // Registration happens on each onCreateView and is paired with the unregister in
        // onDestroyView.
        networkReceiver.register();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes onCreate: the headset receiver is unregistered, the mode listener is
        // cleared, and the mute listener is removed.
        ConferenceManager.getInstance().getMediaUtil().unregisterHeadsetReceiver();
        ConferenceManager.getInstance().getMediaUtil().clearModeListener();
        MessageDispatcher.getInstance().unregisterListener(MuteAudioMessage.class);
        try {
            if (wakeLock != null) {
                // WakeLock.release throws if the lock is not held, so that case is swallowed here.
                wakeLock.release();
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The user adapters are resumed before teardown, then the receiver and presenter are
        // disposed and the controller's views released.
        ui.getUserPanel().resumeAdapters();
        if (networkReceiver != null) {
            networkReceiver.unregister();
            networkReceiver = null;
        }
        if (presenter != null) {
            presenter.dispose();
        }
        ui.release();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Restores auto refresh after a possible invite-picker round trip and shows the floating
        // window again. The screen icon is refreshed only when the panels exist.
        autoRefresh = true;
        ConferenceFloatViewManager.getInstance().showFloatWindow();
        if (ui != null) {
            if (ui.getVideoPanel() != null) {
                ui.getVideoPanel().updateScreenIcon();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fragment切换或者home键时同步状态到悬浮按钮
     */
    @Override
    public void onStop() {
        super.onStop();
        // Nothing is synced when no info has arrived yet or the conference has already ended.
        if (conferenceInfo == null) {
            return;
        }
        if (conferenceInfo.isEnd()) return;
        if (autoRefresh)
            checkOverlayPermission(false);
    }

    @Override
    public void onUpdateInfo(final ConferenceUpdateInfo updateInfo) {
        AuthLogger.infoWithTag("confdebug", "showConferenceUpdateInfo:updateInfo=" + updateInfo);
        // Only group conferences check the hangup timer here; for others only `finished` stops the
        // update.
        if (conferenceInfo.isGroup()) {
            if (handleSelfLeft()) return;
        }
        if (finished) return;
        try {
            // The create time is reset to the moment this update arrived.
            conferenceInfo.setCreate_time(System.currentTimeMillis());
            if (updateInfo.isUpdateConferenceList()) {
                // Only users not already present (by equality) are appended, and their number is
                // counted. For example, with 3 users and an update of [B, D, E] where B is
                // present, D and E are appended, giving offset 3 and count 2. The full update list
                // is still passed on.
                int offset = users.size();
                int count = 0;
                List<ConferenceUser> updatedUsers = updateInfo.getConferenceUserList();
                for (ConferenceUser u : updatedUsers) {
                    if (!users.contains(u)) {
                        users.add(u);
                        count++;
                    }
                }

                // With no new users, the method returns before any panel refresh.
                if (count == 0) return;
                this.ui.getUserPanel().setUsers(users);
                this.ui.getUserPanel().updateUsers(offset, updatedUsers, count);
            } else {
                // A non-list update pauses the user adapters, and the user panel is hidden unless
                // the call is audio-only.
                this.ui.getUserPanel().pauseAdapters();
                if (!conferenceInfo.isAudio()) {
                    this.ui.hideUserPanel();
                }
            }
            this.ui.getScreenSharePanel().setUsers(users);
            // This follows the same pattern as onConferenceStatus: the screen-share panel is
            // refreshed only when reorderUsers did not already do it.
            if (!reorderUsers()) this.ui.getScreenSharePanel().refreshUsers();

            this.ui.getPresenterPanel().updateUser();
            this.ui.updateLecturerView();
        } catch (Exception e) {
            // Any exception is only printed, so the updates applied before it stay in place.
            e.printStackTrace();
        }
    }

    @Override
    public void onModeChanged(AudioOutputMode speakerModeChanged) {
        // The camera button's selected state follows whether the new audio output mode is
        // SpeakerOn.
        this.ui.getVideoPanel().setCameraSelected(speakerModeChanged == AudioOutputMode.SpeakerOn);
    }
}
