/*
 * Shows the conference clock or a connecting message, hangs up through HangupListener when people
 * have not joined within two minutes, and reports network loss and remote screen sharing.
 * initViews must run before updateTime, which uses the views, the toast and statusRelay that it
 * creates. On a lost connection updateTime pushes into statusRelay, which then rebuilds and shows
 * the network-error toast on the main thread. While connected, updateTime cancels that toast and
 * shows or hides the screen-share notice instead.
 */
package app.conference.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKConferenceInfo;
import com.quaralia.ccim.R;

import app.common.AuthLogger;
import app.common.ConnectionMonitor;
import app.logging2.PrintErrorConsumer;
import app.recall.TimeUtils;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController.LayoutMode;
import conference.status.ConferenceStatus;
import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class TimeStatusBar extends BaseBar {

    public TextView timeText;
    public TextView netErrText;
    public Toast netErrToast;
    public PublishRelay<Boolean> statusRelay;

    public TimeStatusBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_time_bar;
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViews() {
        timeText = (TextView) findView(R.id.tv_time);
        netErrText = (TextView) findView(R.id.tv_net_err);
        // Creating the toast here makes netErrToast non-null before the first updateTime, whose
        // connected branch calls cancel on it.
        showNetErrToast();

        statusRelay = PublishRelay.create();
        // throttleFirst passes the first value and drops the rest for three seconds, so a
        // disconnect reported on every update shows the toast at most once per three-second
        // window.
        statusRelay.throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // A new toast is built before each show, and showNetErrToast cancels the
                    // previous one.
                    showNetErrToast();
                    netErrToast.show();
                }, new PrintErrorConsumer("TimeStatusBar"));
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOrientationChanged(LayoutMode mode) {

    }

    public void updateTime(KKConferenceInfo info) {
        // While a connection is in progress only the connecting text is set; the early return also
        // skips the network and screen-share checks at the end.
        if (ConferenceManager.getInstance().isConnecting2()) {
            timeText.setText(context.getString(R.string.kk_conference_connecting));
            return;
        } else {
            ConferenceUser self = info.self();
            // If self is present and the conference has not started or self is still connecting, a
            // connecting text is shown, the second variant when self is the inviter. A null self
            // falls through to the else branch.
            if ((self != null && !info.isStart()) || (self != null && self.isConnecting())) {
                AuthLogger.infoWithTag("jusng", "updateForTime--info-self.isConnecting()-");
                if (info.isSelfInviter()) {
                    timeText.setText(context.getString(R.string.kk_conference_connecting_2));

                } else {
                    timeText.setText(context.getString(R.string.kk_conference_connecting));
                }

            } else {
                // Outside a started conference that has not ended, the time text is left
                // unchanged.
                if (info.isStart() && !info.isEnd()) {
                    long duration = 0;
                    long currentServerTime = TimeUtils.getServerTimeSeconds();
                    long startTime = info.getStart_time();
                    // duration stays 0 while the conference is being created or has no start time,
                    // so the clock reads zero. Example: server time 1000 s and start time 940 s
                    // give a duration of 60 s.
                    if (!info.isCreating() && startTime > 0 && !info.isEnd()) {
                        duration = currentServerTime - startTime;
                    }

                    // A negative duration means the start time is later than the server clock, so
                    // the connecting text is shown instead of a negative clock.
                    if (duration < 0) {
                        if (info.isSelfInviter()) {
                            timeText.setText(context.getString(R.string.kk_conference_connecting_2));
                        } else {
                            timeText.setText(context.getString(R.string.kk_conference_connecting));
                        }
                    } else {
                        // create_time is set on a tick that shows a duration only while it is still
                        // unset. The 2-minute timeout below counts from that time.
                        if (info.getCreate_time() <= 0) {
                            info.setCreate_time(System.currentTimeMillis());
                        }
                        timeText.setText(ConferenceStatus.formatDuration(duration));
                    }
                }
                // While isAllUserConnecting holds and self is meeting, the inviter branch and the
                // invitee branch both hang up with the time-out text after more than 120000 ms (2
                // * 60 * 1000) since create_time. For example, a create_time of T and a current
                // time of T + 120001 ms triggers the hang-up. The return skips the network checks.
                if (info.isAllUserConnecting()) {
                    //主动创建会议，有人未进入，若2分钟未入会，主动挂断
                    if (self != null && self.isMeeting() && info.isSelfInviter()) {
                        if (System.currentTimeMillis() - info.getCreate_time() > 2 * 60 * 1000) {
                            //挂断
                            timeText.setText(context.getString(R.string.conference_create_time_out));
                            getListener(HangupListener.class).onHangup(context.getString(R.string.conference_create_time_out));
                            return;
                        }
                    } else if (self != null && self.isMeeting() && !info.isSelfInviter()) {
                        //被邀请，若2分钟未入会，主动挂断
                        if (System.currentTimeMillis() - info.getCreate_time() > 120000) {
                            timeText.setText(context.getString(R.string.conference_create_time_out));
                            getListener(HangupListener.class).onHangup(context.getString(R.string.conference_create_time_out));
                            return;
                        }
                    }
                }
            }
        }

        if (!ConnectionMonitor.getInstance().isConnected()) {
            statusRelay.accept(true);
        } else {
            netErrToast.cancel();
            //检测是否为分享屏幕
            ConferenceUser conferenceUser = ConferenceManager.getInstance().getScreenShareUser();
            // The notice needs a screen-sharing user who reports isShareScreen and a default
            // attach option that allows screen sharing; otherwise it is hidden.
            if (conferenceUser != null && conferenceUser.isShareScreen() && InitAttachOption.getDefult().isShareScreen()) {
                netErrText.setVisibility(View.VISIBLE);
                String text = context.getString(R.string.conference_shared_screen, conferenceUser.getName());
                netErrText.setText(text);
            } else {
                netErrText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Cancels any earlier toast and stores a new long toast in netErrToast. The new toast keeps
     * its gravity and x offset and adds 400 to its y offset.
     */
    public final void showNetErrToast() {
        if (netErrToast != null) {
            netErrToast.cancel();
        }
        netErrToast = Toast.makeText(context, R.string.kk_status_net_err_text, Toast.LENGTH_LONG);
        netErrToast.setGravity(netErrToast.getGravity(), netErrToast.getXOffset(), netErrToast.getYOffset() + 400);
    }
}
