/*
 * Drives the incoming-call screen. It shows the inviter's avatar and name, lists the other
 * participants in paged grids of up to eight each, and offers answer, hang-up and hide buttons.
 * The conference comes from ConferenceManager, list updates arrive through a ConferenceMonitor
 * built with this fragment as listener, and ringing switches to the headset when one is plugged
 * in. keepAliveOnStop decides whether leaving the screen turns it into the floating window;
 * answering and hanging up clear it first.
 */
package com.raldetra.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldetra.model.ConferenceUpdateInfo;
import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKConferenceInfo;
import com.raldetra.view.DotViewPager;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;

import app.conference.ConferenceCreator;
import app.conference.ui.ConferenceAcceptAdapter;
import app.conference.ui.ConferencePagerAdapter;
import app.conference2.CallRingHelper;
import app.conference2.ConferenceController;
import app.conference2.ConferenceManager;
import app.common.density.DensityUtil;
import app.event.binding.Bindable;
import app.recycler.decor.GridSpacingItemDecoration;
import app.conference.floatwindow.ConferenceFloatViewManager;
import conference.ui.ConferenceListener;
import conference.ui.ConferenceMonitor;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AcceptConferenceFragment extends BaseConferenceFragment implements ConferenceListener {

    /**
     * Participants shown in the grid: all conference users except the inviter and self. The list
     * is rebuilt on every refresh.
     */
    public List<ConferenceUser> users = new ArrayList<>();
    public View rootView;
    public AvatarImageView avatar;
    public TextView nameText;
    public TextView inviteText;
    public View listTitleView;
    public DotViewPager viewPager;
    public ImageView answerButton;
    public ImageView hangupButton;
    public View hideButton;
    public ConferencePagerAdapter pagerAdapter;
    /**
     * One RecyclerView per grid page. refreshUserList clears it, addUserPage refills it, and the
     * pager adapter receives it as its page list.
     */
    public List<ViewGroup> pages = new ArrayList<>();
    public ConferenceMonitor callHelper;

    public Bindable inviterLoader;
    /**
     * Uid whose user info fills the avatar and name. It is self's inviter, or the originator's uid
     * when that is 0, and it stays 0 when self is null.
     */
    public long inviterUid;
    public KKConferenceInfo conferenceInfo;
    public boolean hideRequested;

    /**
     * 停止时是否转为悬浮窗
     */
    public boolean keepAliveOnStop = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is reused, so views, listeners and the monitor are set up once, and a later
        // onCreateView only rebuilds the user list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_accept_conference, container, false);
            avatar = rootView.findViewById(R.id.avatar);
            nameText = rootView.findViewById(R.id.tv_name);
            inviteText = rootView.findViewById(R.id.tv_invite_title);

            viewPager = (DotViewPager) rootView.findViewById(R.id.vp);

            answerButton = (ImageView) rootView.findViewById(R.id.iv_answer);
            hangupButton = (ImageView) rootView.findViewById(R.id.iv_hangup);
            listTitleView = rootView.findViewById(R.id.tv_list_title);

            hideButton = rootView.findViewById(R.id.iv_hide);

            conferenceInfo = ConferenceManager.getInstance().getConferenceInfo();
            viewPager.setDotHeight(DensityUtil.dp2px(100));
            viewPager.setDraw(true);
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptCall();
                }
            });
            hangupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hangUp();
                }
            });
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideRequested = true;
                    checkOverlayPermission(true);
                }
            });

            // With no conference the activity is finished and the method returns before anything
            // dereferences conferenceInfo; refreshUserList is skipped by this return as well.
            if (conferenceInfo == null) {
                getActivity().finish();
                return rootView;
            } else {
                loadInviterInfo();
            }
            if (!conferenceInfo.isAudio()) {
                inviteText.setText(R.string.invite_video_conference_text);
            }
            // Passes this fragment as the ConferenceListener, whose onUpdateInfo and
            // onConferenceInfo rebuild the grid.
            callHelper = new ConferenceMonitor(this);
        }
        // Runs on every onCreateView, so the pages always reflect the current conference users.
        refreshUserList();
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (conferenceInfo == null) {
            return;
        }

        // Leaving the screen while the call is still pending turns it into the floating window,
        // but only when overlay permission is already granted, because needRequest is false. An
        // ended conference is skipped.
        if (keepAliveOnStop) {
            if (conferenceInfo.isEnd()) {
                return;
            }
            checkOverlayPermission(false);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // While this screen is resumed, the floating window is hidden.
        ConferenceFloatViewManager.hideFloatWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callHelper != null) {
            callHelper.dispose();
        }
        // unregisterReceiver throws when registration in onCreate failed; the exception is
        // swallowed so teardown finishes.
        try {
            getContext().unregisterReceiver(headsetReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onConferenceStatus(KKConferenceInfo info) {
    }

    @Override
    public void onUpdateInfo(ConferenceUpdateInfo info) {
        if (info.isUpdateConferenceList()) {
            refreshUserList();
        }
    }

    @Override
    public void onConferenceInfo(KKConferenceInfo info) {
        refreshUserList();
    }

    @Override
    public void showTip(int code, String message) {
    }

    @Override
    public void close() {
        getActivity().finish();
        // Expects conferenceInfo to be set. The ring end is tagged and ringing stops after the
        // finish request.
        conferenceInfo.setEndRingDoTag(true);

        CallRingHelper.stopRing();
        if (hideRequested) {
        }
    }

    public final void loadInviterInfo() {
        ConferenceUser self = conferenceInfo.self();
        if (self != null) {
            inviterUid = self.getInviter();
            ConferenceUser originator = conferenceInfo.getOriginator();
            // Fallback example: self's inviter is 0 and the originator's uid is 42, so inviterUid
            // becomes 42.
            if (inviterUid == 0 && originator != null) {
                inviterUid = originator.getUid();
            }
            // The callback returns when the fragment is finishing, the item is null, or its uid
            // differs from inviterUid; only a matching KKUserInfo updates the avatar and name.
            inviterLoader = new Bindable() {
                @Override
                public void onBindData(Object item) {
                    if (isFinish()) {
                        return;
                    }
                    if (item == null)
                        return;
                    if (item instanceof KKUserInfo) {
                        KKUserInfo userInfo = (KKUserInfo) item;
                        if (userInfo.getmUlUid() != inviterUid) {
                            return;
                        }
                        avatar.setAvatarInfo(userInfo.getmSName(), userInfo.getmSAvatar(), userInfo.getmUlUid());
                        nameText.setText(userInfo.getmSName());
                    }
                }
            };
            inviterLoader.bind(KKUserInfo.class, inviterUid);
        }
        // Runs after inviterUid is known, so the inviter can be removed from the grid.
        refreshUserList();
    }


    public final void addUserPage(List<ConferenceUser> users) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        ConferenceAcceptAdapter adapter = new ConferenceAcceptAdapter(users);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dp2px(7), true));
        pages.add(recyclerView);

        {
            // A page with fewer than four users gets one column per user, so the grid is not
            // padded. For example, 3 users give 3 columns and 0 users give 1, since a span count
            // must be at least 1. Pages with 4 to 8 users keep 4 columns.
            int spanSize = 4;
            if (users.size() < 4) {
                spanSize = users.isEmpty() ? 1 : users.size();
            }
            if (layoutManager.getSpanCount() != spanSize) {
                layoutManager.setSpanCount(spanSize);
            }
        }
        // The adapter is created once and reused. Each call re-sets the full page list and
        // reattaches the adapter, so the pager shows the new page.
        if (pagerAdapter == null) {
            pagerAdapter = new ConferencePagerAdapter();
        }
        pagerAdapter.setPages(pages);
        viewPager.setAdapter(pagerAdapter);

        // The offscreen limit equals the page count, so every page stays built while swiping.
        viewPager.setOffscreenPageLimit(pages.size());
    }


    public final void paginateUsers(List<ConferenceUser> users) {
        int totalCount = users.size();
        // Pages of eight. For example, 19 users give pageCount 2 and a remainder of 3, so there
        // are 3 pages covering indices 0–8, 8–16 and 16–19. With zero users no page is added.
        int pageCount = totalCount / 8;
        int page = pageCount + ((totalCount % 8 > 0) ? 1 : 0);
        for (int i = 0; i < page; i++) {
            int start = i * 8;
            int end = start + 8;
            if (end > users.size()) {
                end = users.size();
            }
            List<ConferenceUser> sub = new ArrayList<>();
            // Copies the sublist because subList is a view of users, which refreshUserList clears;
            // each page's adapter thus keeps its own list.
            sub.addAll(users.subList(start, end));
            addUserPage(sub);
        }
    }

    public final void hangUp() {
        // Cleared first, so the onStop that follows finish does not start the floating window.
        keepAliveOnStop = false;
        conferenceInfo.setEndRingDoTag(true);
        CallRingHelper.stopRing();
        // The incoming ring is stopped, then CallRingHelper starts a ring again, passing the
        // audio-route state and false.
        CallRingHelper.startRing(ConferenceManager.getInstance().isAudioRouteFree(), false);
        ConferenceManager.getInstance().hangUpSilently();
        getActivity().finish();
    }

    public final void refreshUserList() {
        pages.clear();
        users.clear();
        // The inviter is looked up before copying and removed along with self, so the grid holds
        // only the other participants.
        ConferenceUser inviter = conferenceInfo.getUserById(inviterUid);
        users.addAll(conferenceInfo.getUsers());
        if (inviter != null) {
            users.remove(inviter);
        }
        ConferenceUser self = conferenceInfo.self();
        if (self != null) {
            users.remove(self);
        }
        // The list title is hidden when no other participant remains.
        if (users.size() == 0) {
            listTitleView.setVisibility(View.GONE);
        } else {
            listTitleView.setVisibility(View.VISIBLE);
        }
        paginateUsers(users);
    }

    @SuppressLint("CheckResult")
    public final void acceptCall() {
        // The default attach option takes its audio-only setting from the conference.
        InitAttachOption.getDefult().setAudio(conferenceInfo.isAudio());
        // 接受的时候手动管理关闭
        keepAliveOnStop = false;
        // The permission result arrives asynchronously; a null context means the fragment is
        // detached, and then nothing happens.
        ConferenceCreator.requestCallPermissions(getActivity()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (getContext() == null) {
                    return;
                }
                if (granted) {
                    // On grant the order is: speaker off, join as callee, open the conference
                    // screen, swap the ring, then finish this screen. A denial shows the
                    // permission dialog and keeps this screen open.
                    ConferenceManager.getInstance().setSpeaker(false);
                    ConferenceManager.getInstance().startAsCallee();
                    ConferenceController.openConference(getContext());
                    CallRingHelper.stopRing();
                    CallRingHelper.startRing(ConferenceManager.getInstance().isAudioRouteFree(), false);
                    getActivity().finish();
                } else {
                    ConferenceCreator.showPermissionDialog(getActivity(), conferenceInfo.isAudio());
                }

            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The receiver lives from onCreate to onDestroy, and a failed registration is ignored.
            getContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } catch (Exception ignored) {

        }
    }

    public BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_HEADSET_PLUG:
                    // A "state" extra of 1 means a headset was plugged in; unplugging (state 0)
                    // does nothing.
                    if (intent.getIntExtra("state", 0) == 1) {
                        //插入耳机时切换为耳机铃声
                        CallRingHelper.playInHeadset2();
                    }

                    break;
            }
        }
    };
}
