/*
 * Shows a small overlay window with the state of the current conference and keeps it up to date.
 * showFloatWindow creates and adds the overlay on first use, starts a 500 ms ticker on the main
 * thread, registers a network receiver and takes a partial wake lock. On each tick,
 * updateViewState chooses between the video renderer, the call layout and the share layout, and
 * updateStatus writes the elapsed time or a waiting text. A tap opens the conference or the invite
 * screen, and a drag moves the window. hideFloatWindow hides the overlay through
 * applyVisibility(GONE), which stops the ticker, unregisters the receiver and frees the renderer;
 * hideFloatWindow then releases the wake lock.
 */
package app.conference.floatwindow;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldetra.manger.NetworkChangeReceiver;
import com.raldetra.model.ConferenceUser;
import com.raldetra.model.KKConferenceInfo;
import com.raldetra.model.KKStreamInfo;
import com.raldetra.view.KKTextureRenderer;
import com.quaralia.ccim.R;

import app.conference2.CallRingHelper;
import app.conference2.ConferenceController;
import app.conference2.ConferenceManager;
import conference.status.ConferenceStatus;
import app.activity.tracker.ActivityTracker;
import app.common.AppGlobals;
import app.common.AuthLogger;
import app.common.ClickGuard;
import app.common.density.DensityUtil;
import app.common.density.RomUtils;
import app.network2.CurrentUser;
import app.recall.FeatureSwitches;
import app.recall.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One manager per process, built on the application context taken from AppGlobals, so its state is
 * shared by every caller.
 */
public class ConferenceFloatViewManager {

    //优先检查背景权限，没有时，小窗不能正常显示

    private static ConferenceFloatViewManager instance;

    // 常量
    private float touchSlop = 10;

    private Context context;

    // 容器
    private final WindowManager windowManager;

    /**
     * Set while refreshRenderer runs, so that a re-entrant call returns at once instead of
     * building a second renderer.
     */
    private boolean updating = false;

    /**
     * Partial wake lock taken in showFloatWindow and released only in hideFloatWindow, so the CPU
     * keeps running while the overlay is shown.
     */
    private PowerManager.WakeLock wakeLock;

    private View floatView;
    /**
     * Read only when the overlay is first created; dragging changes layoutParams, not this object.
     */
    private FloatPosition position = FloatPosition.createDefault();

    private WindowManager.LayoutParams layoutParams;

    private TextView callStatusText;

    private KKTextureRenderer renderer;

    private RelativeLayout renderLayout;
    private View callLayout;
    private View shareLayout;
    private TextView timeText;
    private NetworkChangeReceiver networkReceiver;

    //点击和拖动事件。。。。。。。
    private int startX, startY;

    /**
     * Set when a move passes touchSlop on either axis; ACTION_UP treats the gesture as a tap only
     * when this is false, then clears it.
     */
    private boolean dragging;
    /**
     * Non-null while the ticker runs; startTicker checks it so that a second ticker is never
     * started.
     */
    private Disposable tickSubscription;
    /**
     * Checked at the start of each tick, so that after stopTicker a tick that is still delivered
     * does no work.
     */
    private boolean stopped;

    /**
     * The inner null check, taken under the class lock, stops two threads that both saw null from
     * each creating a manager.
     */
    public static ConferenceFloatViewManager getInstance() {
        if (instance == null) {

            synchronized (ConferenceFloatViewManager.class){
                if (instance == null) {
                    instance = new ConferenceFloatViewManager(AppGlobals.application);
                }
            }
        }

        return instance;
    }

    /**
     * Returns when no manager or overlay exists yet. Otherwise it hides the overlay through
     * applyVisibility(GONE), which also stops ticking and frees the renderer, and then releases
     * the wake lock if it is held.
     */
    public static void hideFloatWindow() {

        if (instance == null || instance.floatView == null) {
            return;
        }

        setFloatVisibility(View.GONE);

        if (instance.wakeLock != null && instance.wakeLock.isHeld()) {
            instance.wakeLock.release();
        }
    }

    /**
     * Returns false only in one case: on the one ROM type checked, with the UI visible, on API 19
     * or above, with an activity found, the reflective app-ops check reports anything but
     * MODE_ALLOWED. Every other case, including a reflection failure, counts as allowed.
     */
    public static boolean checkBackgroundPermission() {
        if (RomUtils.getRomType() != RomUtils.RomType.xiaomi)//不是小米
            return true;
        //当前应用处于后台，即用户不可视
        if (!ActivityTracker.getInstance().isUiVisible()) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        Activity currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = ActivityTracker.getInstance().getTopActivity();
        }
        if (currentActivity == null) {
            return true;
        }
        AppOpsManager appOpsManager = (AppOpsManager) currentActivity.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Integer op = 10021;
            // checkOpNoThrow is looked up by reflection with the signature (int op, int uid,
            // String package); if it is missing, the catch below treats the start as allowed.
            Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Integer invoke = (Integer) method.invoke(appOpsManager, new Object[]{op, Process.myUid(), currentActivity.getPackageName()});
            return invoke == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Creates the manager first if needed, so instance is never null here; applyVisibility skips
     * the view itself when no overlay was inflated.
     */
    public static void setFloatVisibility(final int visibility) {
        if (instance == null) {
            getInstance();
        }

        instance.applyVisibility(visibility);
    }

    private ConferenceFloatViewManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Runs on a tap. If this device is sharing its screen and no renderer exists, the tap stops
     * sharing and swaps back to the call layout instead of opening anything. Otherwise it hides
     * the overlay when a background start is allowed, or shows a toast when it is not, then opens
     * the invite-accept screen for a pending invitation not created on this device, or else the
     * conference screen.
     */
    private void openMeeting() {
        // Ignores rapid repeated taps.
        if (ClickGuard.isDoubleClick()) {
            return;
        }
        Activity currentActivity;
        if (renderer == null && ConferenceManager.getInstance().isShareScreening()) {
            ConferenceManager.getInstance().stopScreenShare();

            shareLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
            return;
        }
        currentActivity = ActivityTracker.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = ActivityTracker.getInstance().getTopActivity();
        }

        //判断是否有后台启动权限
        if (!checkBackgroundPermission()) {
            Toast.makeText(currentActivity, R.string.not_allowed_background_start, Toast.LENGTH_LONG).show();
        } else {
            hideFloatWindow();
        }

        if (ConferenceManager.getInstance().getConferenceInfo().needShowInvite()
                && !ConferenceManager.getInstance().getConferenceInfo().isSelfCreateThisDev()) {
            ConferenceController.openAccept(currentActivity);
        } else {
            ConferenceController.openConferenceIfNotNull(currentActivity);
        }

    }

    /**
     * 初始化渲染器
     */
    private synchronized void refreshRenderer(Context context) {
        // Re-entry guard; every return path below clears updating again.
        if (updating)
            return;

        updating = true;

        // An existing renderer is kept only when it already shows the wanted stream: the same
        // stream id and the same kind, remote for a share or local for this device. Otherwise the
        // old renderer is released and a new one is built.
        KKStreamInfo renderInfo = null;

        // A shared screen takes priority over this device's own stream.
        ConferenceUser speaker = ConferenceManager.getInstance().getScreenShareUser();

        // 有人分享屏幕
        if (null != speaker && speaker.isShareScreen() && speaker.getScreenStreamInfo() != null) {
            renderInfo = speaker.getScreenStreamInfo();

            if (renderer != null && renderer.getKKStreamInfo() != null) {
                if (renderer.getKKStreamInfo().getRemoteStream() != null) {
                    if (renderer.getKKStreamInfo().getStreamId() == renderInfo.getStreamId()) {
                        updating = false;
                        return;
                    } else {
                        releaseRenderer();
                    }
                } else {
                    AuthLogger.infoWithTag("jdoe", "checkRender:release===11=");
                    releaseRenderer();
                }
            }
            createRenderer(context);//这句必须放在releaseRenderer下面
            renderer.setKKStreamInfo(renderInfo);
        } else {
            // Falls back to this device's own stream. When that stream has no local stream or
            // capturer, nothing is drawn and any current renderer is left as it is.
            renderInfo = ConferenceManager.getInstance().getSelfStreamInfo();
            // 无视频源
            if (renderInfo.getLocalStream() == null || renderInfo.getCapturer() == null) {
            } else {
                if (renderer != null && renderer.getKKStreamInfo() != null) {
                    if (renderer.getKKStreamInfo().getLocalStream() != null) {
                        if (renderer.getKKStreamInfo().getStreamId() == renderInfo.getStreamId()) {
                            updating = false;
                            return;
                        } else {
                            releaseRenderer();
                        }
                    } else {
                        AuthLogger.infoWithTag("jdoe", "checkRender:release===22=");
                        releaseRenderer();
                    }
                }

                createRenderer(context);
                renderer.setKKStreamInfo(renderInfo);
            }
        }

        updating = false;
    }

    /**
     * Builds a fresh renderer of 60x80 dp, the overlay's own size, and inserts it at child index 0
     * so it sits below the other children of renderLayout. The view still referenced by renderer
     * is removed before that reference is replaced.
     */
    private void createRenderer(Context context) {
        int showW = DensityUtil.dpToPx(60);
        int showH = DensityUtil.dpToPx(80);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(showW, showH);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        renderLayout.removeView(renderer);

        renderer = new KKTextureRenderer(context);
        renderer.setResolution(showW, showH);
        renderLayout.addView(renderer, 0, layoutParams);
    }

    /**
     * Inflates the overlay layout, caches its child views and adds it as an overlay window at the
     * starting position. Any failure, such as addView being refused without overlay permission,
     * leaves floatView null; showFloatWindow checks for that and stops.
     */
    private void createFloatView() {
        try {
            floatView = View.inflate(context, R.layout.supernatant_view, null);
            callStatusText = (TextView) floatView.findViewById(R.id.tv_call_status);
            callLayout = floatView.findViewById(R.id.ll_call);
            shareLayout = floatView.findViewById(R.id.ll_share);
            renderLayout = (RelativeLayout) floatView.findViewById(R.id.rl_render);
            timeText = (TextView) floatView.findViewById(R.id.tv_time);

            //=== 窗口
            layoutParams = new WindowManager.LayoutParams();
            // 系统级窗口
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            layoutParams.x = position.xPosition;
            layoutParams.y = position.yPosition;

            layoutParams.width = DensityUtil.dpToPx(60);
            layoutParams.height = DensityUtil.dpToPx(80);
            // 窗口大小

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0(26)
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            // Not focusable, so key input stays with the window underneath while touches on the
            // overlay still reach it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.RGBA_8888;

            windowManager.addView(floatView, layoutParams);

            floatView.setKeepScreenOn(true);

            bindTouchListener();
        } catch (Throwable e) {
            floatView = null;
            AuthLogger.debugWithTag("ConferenceFloatViewManager", e.getMessage());
        }
    }

    /**
     * 点击+拖动事件监听
     */
    private void bindTouchListener() {
        floatView.setOnTouchListener(new DragTouchListener());
    }

    private boolean ended;

    /**
     * Uses raw screen coordinates because the window itself moves during a drag, which would shift
     * coordinates relative to the view.
     */
    private class DragTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) ev.getRawX();
                    startY = (int) ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    int tempX = (int) ev.getRawX();
                    int tempY = (int) ev.getRawY();

                    int diffX = tempX - startX;
                    int diffY = tempY - startY;

                    // Recomputed on every move against the down point. For example, down at
                    // (100,200) and a move to (105,215) give diffY 15 > 10, so the window follows.
                    // A later move back to (104,204) would clear dragging again.
                    dragging = (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop);

                    if (dragging) {
                        // 移动窗口
                        layoutParams.x = tempX - (floatView.getWidth() / 2);
                        layoutParams.y = tempY - (floatView.getHeight() / 2) - DensityUtil.statusBarHeight;
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        openMeeting();
                    }

                    dragging = false;

                    break;
            }

            return false;
        }

    }

    // ================私有方法===========
    private void releaseRenderer() {
        // Does nothing when no renderer exists, so callers may call it repeatedly. It also hides
        // renderLayout; updateViewState makes it visible again before the next refreshRenderer.
        if (renderer != null) {
            if (renderer.getStream() != null)
                renderer.getStream().detach(renderer);
            renderer.dispose();
            renderLayout.removeView(renderer);
            renderLayout.setVisibility(View.GONE);
            renderer = null;
        }
    }

    /**
     * 更新时间
     */
    private void updateStatus() {
        // Checks cases in order. A pending invitation only rings and hides once the conference has
        // ended. Being in the meeting on another device hides the overlay. Being the last user
        // left ends it. Otherwise the elapsed time or a waiting text is shown.
        KKConferenceInfo conference = ConferenceManager.getInstance().getConferenceInfo();
        if (conference.needShowInvite() && !conference.isSelfCreateThisDev()) {
            if (conference.isEnd()) {
                CallRingHelper.playRingAt(ConferenceManager.getInstance().isAudioRouteFree(), false, 500);
                hideFloatWindow();
            }
            return;
        }
        if (conference.isSelfInMeeting() && !conference.isSelfThisDev()) {
            hideFloatWindow();
            return;
        }

        List<ConferenceUser> users = conference.getUsers();
        // Only this user is left: shows the over text and rings, and sets ended, so the next tick
        // hides the overlay and hangs up.
        if (users.size() == 1 && users.get(0).getUid() == CurrentUser.getCurrentUid()) {
            callStatusText.setText(context.getString(R.string.conference_over));
            CallRingHelper.playRingAt(ConferenceManager.getInstance().isAudioRouteFree(), false, 500);
            ended = true;
            releaseRenderer();
            return;
        }

        //已经结束，禁止更新状态
        if (ended)
            return;

        // The duration is server seconds minus start seconds, left at 0 while creating, before the
        // start or after the end. For example, 1000 − 940 gives 60 seconds. A negative value shows
        // a waiting or connecting text instead.
        long time = TimeUtils.getServerTimeSeconds();
        long startTime = conference.getStart_time();
        long callDuration = 0;

        if (!conference.isCreating() && startTime > 0 && !conference.isEnd()) {
            callDuration = time - startTime;
        }

        if (!conference.isAllUserConnecting()) {

            if (!conference.isEnd()) {

                if (callDuration < 0) {
                    if (conference.isSelfInviter()) {
                        callStatusText.setText(context.getString(R.string.conference_waitting));
                    } else {
                        callStatusText.setText(context.getString(R.string.kk_conference_connecting));
                    }
                } else {
                    final String timeStr = ConferenceStatus.formatDuration(callDuration);
                    callStatusText.setText(timeStr);

                    timeText.setText(timeStr);
                }
            }
        } else {
            callStatusText.setText(context.getString(R.string.conference_waitting));
            if (conference.self().isConnecting() && conference.isSelfInviter()) {
                // Creation time is compared with the local clock in milliseconds; an inviter still
                // connecting after 120000 ms hangs up.
                long duration = System.currentTimeMillis() - conference.getCreate_time();
                if (duration > 2 * 60 * 1000) {
                    ConferenceManager.getInstance().hangUpAndSave();
                }
            }
        }

    }

    /**
     * Hiding also tears down the ticker, the network receiver and the renderer. Any other value
     * only changes visibility; showFloatWindow starts the rest.
     */
    private void applyVisibility(int visiable) {

        if (visiable == View.GONE) {
            stopTicker();

            if (floatView != null && networkReceiver != null) {
                networkReceiver.unregister();
                networkReceiver = null;
            }

            releaseRenderer();
        }

        if (null != floatView) {
            floatView.setVisibility(visiable);
        }

    }

    /**
     * May be called while the overlay is already shown: the overlay is reused, startTicker returns
     * early, and a wake lock is acquired only when none is held.
     */
    public void showFloatWindow() {
        if (floatView == null) {
            createFloatView();
        }
        if (floatView == null) {
            return;
        }

        applyVisibility(View.VISIBLE);

        // For a pending invitation from elsewhere, shows the incoming text; updateStatus leaves
        // that text alone until the conference ends.
        if (ConferenceManager.getInstance().getConferenceInfo().needShowInvite()
                && !ConferenceManager.getInstance().getConferenceInfo().isSelfCreateThisDev()) {
            callStatusText.setText(context.getString(R.string.conference_comeing));
        }

        updateViewState();

        startTicker();

        if (null != floatView) {
            if (networkReceiver == null) {
                networkReceiver = new NetworkChangeReceiver(floatView.getContext());
            }
            networkReceiver.register();
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null || !wakeLock.isHeld()) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "torlaren:ConferenceFloat");

            wakeLock.acquire();
        }
    }

    /**
     * The interval starts at 0, so the first update runs at once and then every 500 ms on the main
     * thread. ended and stopped are reset so that a previous session's end does not hide the new
     * overlay straight away.
     */
    private void startTicker() {
        if (tickSubscription != null)
            return;

        ended = false;
        stopped = false;
        tickSubscription = Observable.interval(0, 500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {

            if (stopped)
                return;
            // ended was set by updateStatus on an earlier tick, so the over text and ring get
            // about 500 ms before the overlay hides and the call is hung up and saved.
            if (ended) {
                hideFloatWindow();
                ConferenceManager.getInstance().hangUpAndSave();
                return;
            }

            updateViewState();
            updateStatus();
        });
    }

    /**
     * Clears the subscription so that startTicker can create a new one.
     */
    private void stopTicker() {
        stopped = true;
        if (tickSubscription != null) {
            tickSubscription.dispose();
            tickSubscription = null;
        }
    }

    /**
     * Returns true when video is shown. That happens when someone shares a screen, or when
     * FeatureSwitches.isVideoConference() is false and this device has a camera stream with the
     * camera open. Otherwise the call layout shows, replaced by the share layout while this device
     * shares its screen.
     */
    private boolean updateViewState() {
        boolean isVideoMeeting = FeatureSwitches.isVideoConference();

        // 正在显示屏幕分享
        boolean isShowShareRenderer = false;

        ConferenceUser shareUser = ConferenceManager.getInstance().getScreenShareUser();
        if (shareUser != null && shareUser.isShareScreen() && shareUser.getScreenStreamInfo() != null) {
            isShowShareRenderer = true;
        }

        boolean hasVideoTracks = ConferenceManager.getInstance().getSelfStreamInfo().isCameraStream();
        ConferenceUser selfUser = ConferenceManager.getInstance().getConferenceInfo().self();
        // A missing self user counts as a closed camera.
        boolean isOpenCamera = selfUser != null ? selfUser.isCameraOpen() : false;

        //没有可显示的视频
        if (!isShowShareRenderer && (isVideoMeeting || !hasVideoTracks || !isOpenCamera)) {
            renderLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
            if (ConferenceManager.getInstance().isShareScreening()) {
                shareLayout.setVisibility(View.VISIBLE);
                callLayout.setVisibility(View.GONE);
            } else {
                shareLayout.setVisibility(View.GONE);
            }
            return false;
        }

        renderLayout.setVisibility(View.VISIBLE);
        shareLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        refreshRenderer(floatView.getContext());

        return true;
    }

}
