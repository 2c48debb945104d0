/*
 * Connects the friend-circle module to the host app at startup. Listeners are registered on
 * CallbackHub so that profile taps, text links, visibility selection and media taps open the
 * host's own screens. It also subscribes to moment events to update the unread badge and sets the
 * refresh listener to report an event. Each call to init subscribes again, and the returned
 * Disposable is dropped.
 */
package app.init2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentEventInfo;
import com.zallavo.friendcircle.model.VisibleInfo;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.kkbizbase.model.ImageImpl;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.chat.forward.CorpTreeChooser;
import app.chat.tag.UnreadCounter;
import app.circle.bridge.CallbackHub;
import app.circle.bridge.FriendCircleManager;
import app.circle.bridge.ResumeRefresher;
import app.circle.bridge.listener.ImageClickListener;
import app.circle.bridge.listener.ProfileClickListener;
import app.circle.bridge.listener.RefreshListener;
import app.circle.bridge.listener.TextActionListener;
import app.circle.bridge.listener.VisibilityListener;
import app.common.AppGlobals;
import app.file.transfer.FilePaths;
import app.helper.EventReportKt;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用初始化器
 * <p>
 * 负责注册朋友圈相关的回调与事件监听。
 */
public class AppInitializer {

    /**
     * 初始化应用相关配置
     * 包括监听器注册、业务事件监听等
     *
     * @param application Application 实例
     */
    @SuppressLint("CheckResult")
    public static void init(Application application) {
        ResumeRefresher.watchResume(application);
        CallbackHub.setProfileListener(new ProfileClickListener() {
            @Override
            public void onProfileClick(View v, long accountId, String deptId) {

                // Only the account id is passed on; deptId is ignored.
                UserDetailActivity.launchWithFlags(v.getContext(), accountId, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        });
        CallbackHub.setTextListener(new TextActionListener() {
            @Override
            public void onTextAction(View v, String text, String url) {
                JsWebActivity.Customlaunch(v.getContext(), url, text);
            }
        });
        CallbackHub.setVisibilityListener(new VisibilityListener() {

            @Override
            public void onVisibilitySelected(View v, SelectionListener resultListener) {

                // The cast needs the tapped view to sit in an Activity context, or a
                // ClassCastException is thrown. The chosen departments and staff go back unchanged
                // to the resultListener from the friend-circle module.
                new CorpTreeChooser() {
                    @Override
                    public void onDeptsChosen(List<VisibleInfo.DeptInfo> deps, List<String> staffs) {
                        resultListener.onSelected(deps, staffs);
                    }

                }.launch((Activity) v.getContext());

            }
        });
        CallbackHub.setImageListener(new ImageClickListener() {
            @Override
            public void onImageClick(View v, ImageImpl imageImpl) {
                // 根据MD5拼出缓存路径
                android.content.Intent it = new android.content.Intent(v.getContext(), com.zallavo.im.view.video.VideoPlayerActivity.class);
                // The tap opens the video player with these extras. The extension is appended with
                // no separator, so for md5 abc and ext .mp4 the path ends in /abc.mp4.
                String path = FilePaths.getCacheDir() + File.separator + imageImpl.getMd5() + imageImpl.getExt();
                it.putExtra("VIDEO_MEDIA_ID", imageImpl.getFid());
                it.putExtra("VIDEO_PATH", path);
                it.putExtra("VIDEO_MD5", imageImpl.getMd5());
                it.putExtra("VIDEO_SIZE", imageImpl.getSize());
                it.putExtra("VIDEO_THUMB_URI", imageImpl.getPreviewUrl());
                it.putExtra("VIDEO_EXT", imageImpl.getExt());
                it.putExtra("VIDEO_HAS_ACTION", true);
                // The player gets two actions, labeled from app string resources, with keys
                // forward and save.
                ArrayList<ActionItem> items = new ArrayList<>();
                items.add(new ActionItem(AppGlobals.appContext.getString(R.string.image_forward), "forward"));
                items.add(new ActionItem(AppGlobals.appContext.getString(R.string.collection_save_video), "save"));
                it.putExtra("VIDEO_ACTION_LIST", items);
                v.getContext().startActivity(it);
            }
        });
        FriendCircleManager.getInstance().observeMomentEvents().subscribe(new Consumer<MomentEventInfo>() {
            @Override
            public void accept(MomentEventInfo momentEventInfo) {
                // Unread count wins when above zero. Otherwise -1 marks notices only and 0 means
                // nothing. Example: unread 3 and notices 5 gives 3; unread 0 and notices 2 gives
                // -1; both 0 gives 0.
                int count = momentEventInfo.getNoticeCount() > 0 ? -1 : 0;
                count = momentEventInfo.getUnreadCount() > 0 ? momentEventInfo.getUnreadCount() : count;
                UnreadCounter.getInstance().setCount("moments", count);
            }
        });

        // Assigned to the public field directly. Each refresh from the friend-circle side reports
        // a moments event.
        CallbackHub.refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                EventReportKt.reportMoments();
            }
        };
    }
}
