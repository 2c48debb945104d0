/*
 * Shows the conference participant list in a sliding panel. show, hide and isShowing go to a
 * SlidePanel built around the inflated root rather than to the base visibility and translation.
 * updateList creates the RecyclerView adapter on first use and pushes the current users.
 * refreshUsers prunes the users list, reorders a copy off the main thread and hands it to the
 * adapter. Dragging the list clears canUpdate, so refresh results that arrive mid-drag are
 * dropped. Header buttons close the panel, ask the listener to add a user, or confirm a mute-all,
 * and updateButtons shows them by creator role and feature switches.
 */
package app.conference.bar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldetra.model.ConferenceUser;
import com.quaralia.ccim.R;

import app.common.density.DensityUtil;
import app.recall.FeatureSwitches;
import app.dialog2.DialogUtils;
import app.ui.utils.ActivityUtil;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;
import app.message.MessageDispatcher;
import app.message.MuteAudioMessage;
import app.conference.slide.SlidePanel;
import app.conference.ui.ConferenceUserAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserListBar extends BaseBar {

    public RecyclerView userList;
    public TextView titleText;
    public RelativeLayout userListView;

    public LinearLayoutManager layoutManager;
    public ConferenceUserAdapter adapter;

    public View closeView;

    public View addUserView;

    public View muteAllView;

    public RelativeLayout listRoot;

    public View operaView;

    // Cleared while the list is being dragged so that async refreshes are skipped
    public boolean canUpdate = true;

    /**
     * Returns the value it stored; the scroll listener in updateList calls it.
     */
    public static boolean setCanUpdate(UserListBar userListBar, boolean canUpdate) {
        userListBar.canUpdate = canUpdate;
        return canUpdate;
    }

    /**
     * The add-user button expects a listener of this type; onClick casts the bar's listener to it.
     */
    public interface AddUserListener extends BarListener {
        void onAddUser(View view);
    }

    public SlidePanel panel;

    /**
     * panel is null while the base constructor runs initViews, so nothing reached from initViews
     * may touch it.
     */
    public UserListBar(Context context) {
        super(context);
        panel = new SlidePanel(context, getRootView());
    }

    /**
     * The context must be an Activity for the liveness check. The dialog is built either way but
     * shown only while that Activity is alive, and confirming dismisses it before sending
     * MuteAudioMessage through MessageDispatcher.
     */
    public final void showMuteConfirm() {
        Dialog dialog = DialogUtils.showConfirmDialog(context,
                context.getString(R.string.kk_action_confirm),
                context.getString(R.string.conference_mute_only_for_current),
                context.getString(R.string.confirm),
                context.getString(R.string.cancel),
                new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dlg) {
                        dlg.dismiss();
                        MessageDispatcher.getInstance()
                                .sendToClass(MuteAudioMessage.class);
                    }
                }, null, true);
        if (ActivityUtil.isAlive((Activity) context)) {
            dialog.show();
        }
    }

    /**
     * filterUsers runs on the calling thread and changes users in place. The subscribe body then
     * copies users on an io thread, and only that snapshot is sorted and emitted.
     */
    public void refreshUsers() {
        filterUsers();
        Observable.create(new ObservableOnSubscribe<List<ConferenceUser>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ConferenceUser>> emitter) throws Exception {
                List<ConferenceUser> tempUsers = new ArrayList<>();
                tempUsers.addAll(users);
                List<ConferenceUser> participantList = new ArrayList<>();
                List<ConferenceUser> optionalParticipantList = new ArrayList<>();
                List<ConferenceUser> sortParticipantList = new ArrayList<>();
                // Users in the meeting come first, followed by the rest
                for (int i = 0; i < tempUsers.size(); i++) {
                    ConferenceUser user = tempUsers.get(i);
                    if (user.isMeeting()) {
                        participantList.add(user);
                    } else {
                        optionalParticipantList.add(user);
                    }
                }
                // Stable partition: users [A out, B in, C out, D in] become [B, D, A, C], and each
                // group keeps its original order.
                sortParticipantList.addAll(participantList);
                sortParticipantList.addAll(optionalParticipantList);
                emitter.onNext(sortParticipantList);
                emitter.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<List<ConferenceUser>>() {
                    @Override
                    public void accept(List<ConferenceUser> conferenceUsers) throws Exception {
                        // A result is dropped if the Activity is gone, a drag is in progress, or
                        // updateList has not yet created the adapter; a dropped result is not
                        // retried.
                        if (!ActivityUtil.isAlive((Activity) context)) {
                            return;
                        }
                        if (!canUpdate) {
                            return;
                        }
                        if (adapter != null) {
                            adapter.setUsers(conferenceUsers);
                            // The count comes from the adapter after setUsers, not from users, so
                            // it matches what the list shows.
                            String title = context.getString(R.string.conference_user_list_title,
                                    adapter.getItemCount());
                            titleText.setText(title);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_list_bar;
    }

    @Override
    public void hide() {
        // Only the panel is dismissed; the root's visibility and translation are left unchanged.
        panel.dismiss();
    }

    @Override
    public void initViews() {
        userListView = findView(R.id.user_list_view);
        listRoot = findViewAndBind(R.id.rl_userlist, true);
        userList = findView(R.id.user_list);
        titleText = findView(R.id.tv_user_lit_title);

        closeView = findViewAndBind(R.id.tv_user_lit_close, true);
        muteAllView = findViewAndBind(R.id.ll_all_mute, true);
        addUserView = findViewAndBind(R.id.ll_add_user, true);

        // operaView is looked up without a click listener because it is only shown or hidden.
        operaView = findViewAndBind(R.id.ll_opera, false);

        // updateButtons needs muteAllView, addUserView and operaView, so it must follow their
        // lookups.
        updateButtons();
    }

    @Override
    public boolean isShowing() {
        return panel.isShowing();
    }

    @Override
    public void onClick(View v) {
        // The ids are distinct, so at most one branch runs even though these are separate ifs.
        if (v.getId() == R.id.tv_user_lit_close) {
            hide();
        }
        if (v.getId() == R.id.rl_userlist) {
            hide();
        }
        if (v.getId() == R.id.ll_add_user) {
            // getListener() is only null-checked; a listener that is not an AddUserListener throws
            // ClassCastException.
            if (getListener() != null) {
                getListener(AddUserListener.class).onAddUser(v);
            }
        }
        if(v.getId() == R.id.ll_all_mute) {
            showMuteConfirm();
        }
    }

    @Override
    public void onOrientationChanged(ConferenceViewController.LayoutMode orientation) {
        // userListView must sit in a RelativeLayout for this cast to succeed.
        RelativeLayout.LayoutParams paramsUserListView =
                (RelativeLayout.LayoutParams) userListView.getLayoutParams();

        userListView.setBackgroundColor(Color.parseColor("#15171A"));
        // Landscape gives a fixed 393 dp width at the top; any other mode gives full width pushed
        // down 120 dp.
        if (orientation == ConferenceViewController.LayoutMode.landscape) {
            paramsUserListView.width = DensityUtil.dpToPx(393);
            paramsUserListView.topMargin = 0;
        } else {
            paramsUserListView.topMargin = DensityUtil.dpToPx(120);
            paramsUserListView.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        userListView.setLayoutParams(paramsUserListView);
    }

    @Override
    public void show() {
        panel.show();
        // Buttons are recomputed on each show, so creator status and feature switches are read
        // fresh every time the panel opens.
        updateButtons();
    }

    /**
     * Mute-all is visible only to the creator, and add-user is hidden when the conference invite
     * switch is on. operaView is hidden only when that switch is on and this user is not the
     * creator; otherwise its visibility is left as it was.
     */
    public final void updateButtons() {
        muteAllView.setVisibility(View.GONE);
        addUserView.setVisibility(FeatureSwitches.isConferenceInvite() ? View.GONE : View.VISIBLE);
        if (ConferenceManager.getInstance().isSelfCreator()) {
            muteAllView.setVisibility(View.VISIBLE);
        }
        if (FeatureSwitches.isConferenceInvite() && !ConferenceManager.getInstance().isSelfCreator()) {
            operaView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before refreshUsers can change anything, because it creates the adapter. The title
     * here counts users directly.
     */
    public void updateList() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
            userList.setLayoutManager(layoutManager);
            adapter = new ConferenceUserAdapter(users);
            userList.setAdapter(adapter);
        } else {
            adapter.setUsers(users);
        }

        String title = context.getString(R.string.conference_user_list_title, users.size());
        titleText.setText(title);

        // Each call registers another scroll listener, and all of them write the same flag.
        // canUpdate is false only while the state is DRAGGING and becomes true again on settling
        // or idle.
        userList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                UserListBar.setCanUpdate(UserListBar.this,
                        newState != RecyclerView.SCROLL_STATE_DRAGGING);
            }
        });
    }
}
