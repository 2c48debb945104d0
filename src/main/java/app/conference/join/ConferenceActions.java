/*
 * Starts new audio or video conferences and joins existing ones from UI entry points, always
 * requesting call permissions before going further. startChat either opens a group member chooser
 * or builds a one-to-one draft and starts it at once. registerCallListener hooks ClickDispatcher
 * so its clicks open a group chooser whose chosen draft goes back through the given callback.
 * Joining runs in order: checkAndJoin fetches and validates the conference, then showJoinConfirm
 * asks the user, and only a confirmed, permitted, successful accept leads to
 * ConferenceController.openConference.
 */
package app.conference.join;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.raldetra.model.InitAttachOption;
import com.raldetra.net.response.ConferenceResponse;
import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import app.choose.command.ActivityLifecycleProxy;
import app.chat.forward.GroupMemberSelector;
import app.common.AppGlobals;
import app.conference.ConferenceCreator;
import app.conference.ConferenceDraft;
import app.conference.ConferenceLimits;
import conference.status.ConferenceErrorCodeHolder;
import app.conference2.ClickDispatcher;
import app.conference2.ConferenceController;
import app.conference2.ConferenceManager;
import app.dialog2.DialogUtils;
import app.lifecycle.BaseView;
import app.network2.CurrentUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ConferenceActions {

    @SuppressLint("CheckResult")
    public static void startChat(final BaseView baseView, final EConvType convType, final long targetId) {
        // The context is cast to Activity for the permission request, and the group branch casts
        // baseView itself, so the BaseView passed in must be an Activity. Conversation types other
        // than group and single do nothing after permission is granted.
        ConferenceCreator.requestCallPermissions((Activity) baseView.getContext()).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            // Denied permission shows an explanation dialog; the audio flag comes
                            // from the default attach option, not from the conversation.
                            ConferenceCreator.showPermissionDialog(baseView.getContext(),
                                    InitAttachOption.getDefult().isAudio());
                        } else {
                            if (convType == EConvType.ECONV_TYPE_GROUP) {
                                GroupMemberSelector ms = new GroupMemberSelector(targetId,false);
                                ms.openChooser((Activity) baseView);
                            } else if (convType == EConvType.ECONV_TYPE_SINGLE) {
                                // The draft lists the other party first and the current user last.
                                // For example, targetId 42 with current uid 7 gives [42, 7], while
                                // a targetId of 0 or less gives only [7].
                                List<KKIdUser> users = new ArrayList<>();
                                if (targetId > 0) {
                                    users.add(new KKIdUser(targetId, 0));
                                }
                                users.add(new KKIdUser(CurrentUser.getCurrentUid(), 0));
                                Context context = baseView.getContext();
                                ConferenceDraft draft = ConferenceDraft.create();
                                draft.setUsers(users);
                                ConferenceCreator.startConference(context, draft);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }
        );
    }

    /**
     * Each ClickDispatcher click opens a group chooser preloaded with the click's group id and
     * user ids. The chooser is built with true, unlike the false used in startChat, and its
     * sendResult hands the finished draft to the click's callback instead of starting a conference
     * here.
     */
    public static void registerCallListener() {

        ClickDispatcher.setClickListener(new ClickDispatcher.ClickListener() {
            @Override
            public void onClick(View baseView, final long gId, List<Long> userIds,
                                final ClickDispatcher.ResultCallback callback) {
                GroupMemberSelector selector = new GroupMemberSelector(gId,true){
                    @Override
                    public void sendResult(ActivityLifecycleProxy proxy,ConferenceDraft conferenceDraft) {
                        callback.onResult(conferenceDraft);
                    }
                };
                selector.openChooserForGroup(baseView.getContext(),gId,userIds);
            }
        });
    }


    /**
     * Shows a confirm/cancel dialog for a conference that checkAndJoin has already validated; the
     * response is passed through to acceptConference unchanged.
     */
    public static void showJoinConfirm(final ConferenceResponse response, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.kk_action_confirm))
                .setMessage(activity.getString(R.string.conference_join_room_confirm))
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // The dialog is dismissed before any check, so a failed check leaves no
                        // dialog on screen.
                        DialogUtils.dismissDialog(dialog);
                        // When a conference can't be created right now, the tap ends silently with
                        // no message.
                        if (!ConferenceCreator.canCreateConference()) {
                            return;
                        }
                        ConferenceCreator.requestCallPermissions(activity).subscribe(
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            // The screen opens only when the accept stream emits
                                            // true; false leaves the user on the current screen.
                                            ConferenceManager.getInstance().acceptConference(response).subscribe(
                                                    new Consumer<Boolean>() {
                                                        @Override
                                                        public void accept(Boolean aBoolean) throws Exception {
                                                            if (aBoolean) {
                                                                ConferenceController.openConference(activity);
                                                            }
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable throwable) throws Exception {
                                                        }
                                                    }
                                            );
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                }
                        );
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialog(dialog);
                    }
                })
                .show();
    }

    /**
     * Validates a conference by id before offering to join it. Each failed check shows a status
     * toast through the application context and stops, so the confirm dialog appears only when
     * every check passes.
     */
    @SuppressLint("CheckResult")
    public static void checkAndJoin(final String conferenceId, final Activity activity) {

        ConferenceManager.getInstance().fetchConference(conferenceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ConferenceResponse>() {
                            @Override
                            public void accept(ConferenceResponse response) throws Exception {
                                // A missing data block or an unsuccessful response shows the
                                // server's own error message.
                                if (response.getDatas() == null || !response.isSucceed()) {
                                    DialogUtils.showStatusToast(AppGlobals.appContext, response.getErrMsg(), false);
                                    return;
                                }
                                // Rejects only when the user is already in the meeting on another
                                // device; being in it on this device falls through, so the join
                                // can go on.
                                if (response.getDatas().isSelfInMeeting()
                                        && response.getDatas().isSelfInMeetingThisDev() == false) {
                                    String err = activity.getString(R.string.chat_conference_has_in_meeting);
                                    DialogUtils.showStatusToast(AppGlobals.appContext, err, false);
                                    return;
                                }
                                // Audio conferences use the general user cap and video conferences
                                // the video cap. The check uses >=, so with a limit of 9, a
                                // conference with 9 users is refused and one with 8 goes on to the
                                // dialog.
                                int limit = response.getDatas().isAudio() ?
                                        ConferenceLimits.getMaxUserCount() : ConferenceLimits.getMaxVideoUserCount();
                                if (response.getDatas().getUsers().size() >= limit) {
                                    String err = activity.getString(R.string.chat_conference_users_count_limit);
                                    DialogUtils.showStatusToast(AppGlobals.appContext, err, false);
                                    return;
                                }
                                showJoinConfirm(response, activity);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The holder reads a server error code from the throwable. One
                                // specific code is shown with the conference_finish string; any
                                // other error shows the throwable's own message.
                                ConferenceErrorCodeHolder holder = new ConferenceErrorCodeHolder(throwable);
                                if (holder.isServerCode10004305()) {
                                    String err = AppGlobals.appContext.getString(R.string.conference_finish);
                                    DialogUtils.showStatusToast(AppGlobals.appContext,
                                            err, false);
                                } else {
                                    DialogUtils.showStatusToast(AppGlobals.appContext,
                                            throwable.getMessage(), false);
                                }
                            }
                        }
                );
    }
}
