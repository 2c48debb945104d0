/*
 * View holder for one conference participant tile. It fills in the name, avatar, status,
 * microphone, camera and screen-share indicators from a ConferenceUser. It also creates or
 * releases a KKTextureRenderer that shows that user's camera or screen stream. checkStream chooses
 * between building a renderer (addRender, then toAddRender, then showRenderer) and tearing it down
 * (dispose), based on the show mode, the user's flags and the first visible index. renderer,
 * isLayout, isRemoving and layoutTime are state shared by these calls. setConferenceUser and
 * setShowMode must run before checkStream or the refresh methods, because conferenceUser is
 * dereferenced there without a null check.
 */
package com.raldetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKStreamInfo;
import com.raldetra.view.KKTextureRenderer;
import com.raldetra.view.VoiceAnim;
import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.adapter.bindData.BindDataViewHolder;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;

import conference.status.ConferenceStatus;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController;
import app.conference.bar.ConferenceLayout;
import app.conference.bar.UserBar;
import app.recall.FeatureSwitches;
import app.common.Logger;
import app.network2.CurrentUser;
import app.helper.ColorUtils;
import image.avatar.FrescoImageHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ConferenceHolder extends BindDataViewHolder implements KKTextureRenderer.FirstFrameRenderedCallBack {
    public static String TAG = "ConferenceHolder";
    public ViewGroup renderContent;
    public KKTextureRenderer renderer;
    public int position;
    /**
     * True once toAddRender has built a renderer, and reset by dispose(boolean); toAddRender reads
     * it to decide whether a rebuild is needed.
     */
    public boolean isLayout;
    /**
     * Held true while dispose(boolean) tears down, so a checkStream call made in between returns
     * at once.
     */
    public boolean isRemoving;
    public boolean isGlobalLayout;
    /**
     * Page index that normal mode compares with the first visible index to decide whether this
     * tile may render.
     */
    public int adapterIndex;
    /**
     * Used for both the width and the height of the renderer, and for its resolution, so tiles are
     * square.
     */
    public int itemSize;
    public ConferenceUser conferenceUser;
    public ConferenceViewController.LayoutMode mShowMode;
    public Context mContext;
    public boolean isDetach;
    /**
     * Time in milliseconds of the last renderer build, used by the 2000 ms throttle in
     * toAddRender.
     */
    public long layoutTime;

    public ConferenceHolder(View view) {
        super(view);
        mContext = view.getContext();
        Logger.infoWithTag("jusng", "ConferenceHolder:init");
    }

    /**
     * Resizes only an existing renderer; a renderer built later picks up itemSize in toAddRender
     * instead. getLayoutParams is non-null here because the renderer was added to renderContent
     * with LayoutParams.
     */
    private void changeLayout() {
        if (renderer != null) {
            renderer.setItemSize(itemSize);
            renderer.setResolution(itemSize, itemSize);
            renderer.getLayoutParams().height = itemSize;
            renderer.getLayoutParams().width = itemSize;
            renderer.requestLayout();
        }
    }

    public void setAdapterIndex(int adapterIndex) {
        this.adapterIndex = adapterIndex;
    }

    public void setGlobalLayout(boolean globalLayout) {
        isGlobalLayout = globalLayout;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        changeLayout();
    }

    /**
     * Another user's screen share takes the screen stream, but in lecturer mode only while
     * isShowScreen is set; otherwise the tile is disposed. Everyone else gets the camera stream
     * only when the default attach option is not audio and FeatureSwitches.isVideoConference() is
     * false. For example, with an audio attach option kkStreamInfo stays null and
     * dispose(conferenceUser) runs.
     */
    private void showRenderer(ConferenceUser conferenceUser) {
        if (conferenceUser.isHaveStream()) {
            if (conferenceUser.isShareScreen() && !conferenceUser.isMe()) {
                KKStreamInfo kkStreamInfo = conferenceUser.getScreenStreamInfo();
                Logger.infoWithTag("jusng", "ConferenceHolder:showStream getScreenStreamInfo:position=" + position + ";getName=" + this.conferenceUser.getName());
                if (getShowMode() == ConferenceViewController.LayoutMode.lecturer) {
                    if (conferenceUser.isShowScreen()) {
                        showStream(kkStreamInfo);
                    } else {
                        dispose(conferenceUser);
                    }
                } else {
                    showStream(kkStreamInfo);
                }
            } else {
                KKStreamInfo kkStreamInfo = null;
                if (!InitAttachOption.getDefult().isAudio() && !FeatureSwitches.isVideoConference()) {
                    kkStreamInfo = conferenceUser.getCameraStreamInfo();
                }
                if (kkStreamInfo != null) {
                    showStream(kkStreamInfo);
                } else {
                    dispose(conferenceUser);
                }
            }
        } else {
            dispose(conferenceUser);
        }
    }

    /**
     * With isToUI true the rebuild is forced. Otherwise, a renderer that has a stream, is ready
     * and is attached yields isOk false and is kept. A renderer that is not ready and has no
     * stream yields needLayout true, so it is rebuilt.
     */
    private void toAddRender(boolean isToUI) {
        if (!conferenceUser.isHaveStream()) {
            return;
        }

        boolean isOk = false;
        if (!isToUI) {
            boolean needLayout = !isLayout;
            if (renderer != null && !renderer.hasStream()) {
                needLayout = true;
            }
            if (needLayout && renderer != null && renderer.isReady()) {
                needLayout = false;
            }
            if (needLayout) {
                isOk = true;
            } else if (renderer == null) {
                isOk = true;
            } else {
                if (!renderer.isAttached()) {
                    needLayout = true;
                }
                if (!renderer.isReady()) {
                    isOk = needLayout;
                }
            }
        } else {
            isOk = true;
        }

        if (!isOk) {
            return;
        }
        // Still applies when isToUI is true. For example, with layoutTime 10000 and a current time
        // of 11500, the difference of 1500 is below 2000 and the call is skipped.
        if (System.currentTimeMillis() - layoutTime < 2000L) {//频繁调用2秒间隔
            return;
        }
        // The container is looked up lazily; if the layout lacks it, the method returns before
        // isLayout or layoutTime change.
        if (renderContent == null) {
            renderContent = getView(R.id.layout_renderer);
        }
        if (renderContent == null) {
            return;
        }

        // Both are set before the build, so the throttle counts from this attempt even if
        // showRenderer disposes right afterwards.
        isLayout = true;
        layoutTime = System.currentTimeMillis();

        Logger.infoWithTag("jusng", "ConferenceHolder:renderer.create:page=" + adapterIndex + ";position=" + position);
        // The old renderer is disposed and the container emptied, so the container holds exactly
        // one renderer view after addView.
        if (renderer != null) {
            renderer.dispose();
        }
        renderContent.removeAllViews();
        renderer = new KKTextureRenderer(mContext);
        renderer.setItemSize(itemSize);
        renderer.setResolution(itemSize, itemSize);
        renderContent.addView(renderer, new ViewGroup.LayoutParams(itemSize, itemSize));
        renderer.setDebugInfo(null, position, adapterIndex);

        // showRenderer may dispose at once when no suitable stream exists, leaving renderer null
        // again.
        showRenderer(conferenceUser);
    }

    /**
     * With isDelay, toAddRender runs on the main thread after a 500 ms timer; otherwise it runs
     * synchronously.
     */
    private void addRender(boolean isDelay, final boolean open) {
        if (isDelay) {
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    toAddRender(open);
                }
            });
        } else {
            toAddRender(open);
        }
    }

    /**
     * The checks run in order: a removed user gets a full dispose; a user with the camera off who
     * is not sharing gets dispose(false), which skips releaseRemoteStream. In normal mode with
     * global layout, a holder whose adapterIndex is not the first visible index is fully disposed.
     * For example, adapterIndex 2 with firstVisibleIdex 1 disposes, while the matching page forces
     * a rebuild with isToUI true.
     */
    public void checkStream(boolean isGlobalLayout, int firstVisibleIdex) {
        if (isRemoving) {
            return;
        }
        if (conferenceUser.isRemoveFlag()) {
            if (renderer != null) {
                dispose(true);
            }
            return;
        }
        if (!conferenceUser.isCameraOpen() && !conferenceUser.isShareScreen()) {
            if (renderer != null) {
                dispose(false);
            }
            return;
        }
        if (this.getShowMode() == ConferenceViewController.LayoutMode.normal) {
            if (!isGlobalLayout) {
                if (firstVisibleIdex == adapterIndex) {
                    addRender(false, false);
                }
            } else {
                if (firstVisibleIdex != adapterIndex) {
                    dispose(true);
                } else {
                    addRender(false, true);
                }
            }
        }
        // A selected user keeps the remote stream. Others render when position lies between
        // firstVisibleIdex and firstVisibleIdex + ConferenceLayout.columnCount inclusive. For example,
        // first 3 with columnCount 4 renders positions 3 to 7, which is five tiles.
        if (this.getShowMode() == ConferenceViewController.LayoutMode.lecturer) {
            if (conferenceUser.isSelect()) {
                dispose(false);
            } else {
                int firstVisibleIndex = firstVisibleIdex;
                if (position >= firstVisibleIndex && position <= firstVisibleIndex + ConferenceLayout.columnCount) {
                    addRender(false, false);
                } else {
                    dispose(true);
                }
            }

        }
    }

    /**
     * Callers must have created renderer first, since it is dereferenced without a check; a null
     * stream is ignored.
     */
    public void showStream(KKStreamInfo streamInfo) {
        if (streamInfo == null) {
            return;
        }
        renderer.setKKStreamInfo(streamInfo);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public AvatarImageView getAvatar() {
        return getView(R.id.avatar);
    }

    public TextView getTvName() {
        return getView(R.id.tv_name);
    }

    /**
     * Ignores any item that is not a KKUserInfo, and user info whose uid differs from boundId, so
     * data requested for a previous user does not overwrite a rebound tile.
     */
    @Override
    public void onBindData(Object item) {
        if (item instanceof KKUserInfo) {
            KKUserInfo kkUserInfo = (KKUserInfo) item;
            if (kkUserInfo.getmUlUid() == boundId) {
                showUser(kkUserInfo);
            }
        }
    }

    /**
     * A null user, or a user with the camera open, gets a full dispose. A camera that is closed
     * but still has camera stream info gets dispose(false), which keeps the remote stream. A
     * closed camera with no stream info gets a full dispose.
     */
    public void dispose(ConferenceUser conferenceUser) {
        if (conferenceUser == null) {
            dispose(true);
            return;
        }
        if (!conferenceUser.isCameraOpen()) {
            if (conferenceUser.getCameraStreamInfo() != null) {
                dispose(false);
            } else {
                dispose(true);
            }
        } else {
            dispose(true);
        }
    }

    /**
     * isLayout is cleared even when there is no renderer, so the next toAddRender sees that a
     * build is needed.
     */
    public void dispose(boolean isAllDispose) {
        try {
            isLayout = false;
            if (renderer == null) {
                return;
            }
            isRemoving = true;
            renderer.dispose();

            // releaseRemoteStream runs only when isAllDispose is true and the user is not
            // selected, so a selected user's remote stream is never released here.
            if (conferenceUser != null && !conferenceUser.isSelect()) {//非选中 关闭流
                if (isAllDispose) {
                    renderer.releaseRemoteStream();
                }
            }
            if (renderContent != null) {
                renderContent.removeAllViews();
            }
            renderer = null;
            isRemoving = false;
            // If conferenceUser is null this log throws after renderer is already null; the catch
            // prints the exception and the caller continues.
            Logger.infoWithTag("jusng", "ConferenceHolder:renderer.release:getName=" + this.conferenceUser.getName() + ";position=" + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes a grid tile. iv_screen is reset first and set again only when sharing applies: for
     * the current uid that is the global ConferenceManager state, and for anyone else it is the
     * user's own flag.
     */
    public void refreshUser() {
        ConferenceUser itemBean = conferenceUser;
        boolean isMe = false;
        setGone(R.id.iv_screen, false);
        if (itemBean.getUid() == CurrentUser.getCurrentUid()) { //uid为当前登录用户的uid
            getTvName().setText(R.string.kk_conference_user_me);
            this.setText(R.id.tv_status, "");
            getTvName().setTextColor(Color.WHITE);
            getAvatar().setMbFlag(false);
            setVisible(R.id.pb_status, false);
            if (ConferenceManager.getInstance().isShareScreening()) {
                setGone(R.id.iv_screen, true);
            }
        } else {
            // Users not in the meeting get a darkened name, the mb flag on the avatar, a progress
            // bar while connecting and a status text from ConferenceStatus.
            if (itemBean.isMeeting()) {
                getTvName().setTextColor(Color.WHITE);
            } else {
                getTvName().setTextColor(ColorUtils.darken(Color.WHITE));
            }

            setVisible(R.id.pb_status, itemBean.isConnecting());
            getAvatar().setMbFlag(!itemBean.isMeeting());
            this.setText(R.id.tv_status, ConferenceStatus.getStatusText(itemBean.getStatus()));
            if (itemBean.isShareScreen()) {
                setGone(R.id.iv_screen, true);
            }
        }

        VoiceAnim voiceAnim = getView(R.id.iv_mute);
        if (getShowMode() == ConferenceViewController.LayoutMode.lecturer) {
            voiceAnim.setSmallSize();
        } else {
            voiceAnim.setLargeSize();
        }
        if (itemBean.isMeeting()) {
            voiceAnim.show();
            if (itemBean.isMicOpen()) {
                voiceAnim.stop();
            } else {
                voiceAnim.setAnimBackground(R.drawable.ic_voice_close_white);
            }
        } else {
            voiceAnim.hide();
        }

        this.setVisible(R.id.iv_select, false);
        if (getShowMode() == ConferenceViewController.LayoutMode.lecturer) {
            // In lecturer mode an open microphone hides the indicator, overriding the show() call
            // above.
            if (itemBean.isMicOpen()) {
                voiceAnim.hide();
            }
            // Selection needs a positive UserBar.selectedUid that matches this uid, or a screen
            // share that is not being shown. setSelect stores the result, which checkStream and
            // dispose later read.
            if (UserBar.selectedUid > 0 && UserBar.selectedUid == itemBean.getUid()) {
                this.setVisible(R.id.iv_select, true);
                isMe = true;
            } else if (itemBean.isShareScreen() && !itemBean.isShowScreen()) {
                this.setVisible(R.id.iv_select, true);
                isMe = true;
            }
            itemBean.setSelect(isMe);
        }

        // Requests KKUserInfo for this uid; it comes back through onBindData and showUser.
        this.bindData(KKUserInfo.class, itemBean.getUid());
        renderContent = getView(R.id.layout_renderer);
        Logger.infoWithTag("jusng", "ConferenceHolder:isSelect=" + isMe + ";getName=" + this.conferenceUser.getName());
    }

    /**
     * Refreshes a bottom-bar row. The sponsor label shows when the inviter uid equals the user's
     * own uid. Members in the meeting get microphone, camera and screen icons, with the camera
     * icon only when the default attach option is not audio. Anyone else gets a connecting or
     * disconnected icon instead.
     */
    public void refreshBottomUser() {
        ConferenceUser itemBean = conferenceUser;

        if (itemBean.getUid() == CurrentUser.getCurrentUid()) { //uid为当前登录用户的uid
            getTvName().setText(R.string.kk_conference_user_me);
            getTvName().setTextColor(Color.WHITE);
            getAvatar().setMbFlag(false);
        } else {
            if (itemBean.isMeeting() || itemBean.isOffline()) {
                getTvName().setTextColor(Color.WHITE);
            } else {
                getTvName().setTextColor(ColorUtils.darken(Color.WHITE));
            }
            getAvatar().setMbFlag(false);
        }
        if (itemBean.getInviter() == itemBean.getUid()) {
            getView(R.id.tv_name_sponsor).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.tv_name_sponsor).setVisibility(View.GONE);
        }
        VoiceAnim voiceAnim = getView(R.id.iv_mute);
        if (itemBean.isMeeting()) {
            voiceAnim.show();
            setGone(R.id.iv_connect, false);
            if (itemBean.isMicOpen()) {
                voiceAnim.setAnimBackground(R.drawable.ic_voice_silence);
            } else {
                voiceAnim.setAnimBackground(R.drawable.ic_voice_close);
            }
            if (!InitAttachOption.getDefult().isAudio()) {
                setGone(R.id.iv_camera, true);
                if (itemBean.isCameraOpen()) {
                    this.getView(R.id.iv_camera).setBackgroundResource(R.drawable.ic_video_open);
                } else {
                    this.getView(R.id.iv_camera).setBackgroundResource(R.drawable.ic_video_close);
                }
            } else {
                setGone(R.id.iv_camera, false);
            }
            if (itemBean.isShareScreen()) {
                setGone(R.id.iv_screen, true);
            } else {
                setGone(R.id.iv_screen, false);
            }
        } else {
            setGone(R.id.iv_connect, true);
            voiceAnim.hide();
            setGone(R.id.iv_camera, false);
            setGone(R.id.iv_screen, false);
            if (itemBean.isConnecting()) {
                this.getView(R.id.iv_connect).setBackgroundResource(R.drawable.ic_connecting);
            } else {
                this.getView(R.id.iv_connect).setBackgroundResource(R.drawable.ic_disconnect);
            }
        }
        this.bindData(KKUserInfo.class, itemBean.getUid());
    }

    @Override
    public void onFirstFrameRendered(KKStreamInfo streamInfo) {

    }

    /**
     * Returns position, not adapterIndex.
     */
    public int getIndex() {
        return position;
    }

    /**
     * kkUserInfo must be non-null, because the avatar and name lines dereference it outside the
     * null check. The current user's name is left as the "me" string set by the refresh methods.
     */
    public void showUser(KKUserInfo kkUserInfo) {
        if (conferenceUser != null && kkUserInfo != null) {
            conferenceUser.setName(kkUserInfo.getmSName());
            conferenceUser.setAvatar(kkUserInfo.getmSAvatar());
            conferenceUser.setUlUid(kkUserInfo.getmUlUid());
        }
        AvatarImageView avatar = getAvatar();
        if (avatar != null) {
            FrescoImageHelper.setImageWithThumb(avatar, kkUserInfo.getmSName(), kkUserInfo.getmSAvatar(), kkUserInfo.getmUlUid());
        }
        TextView textView = getTvName();
        if (textView != null && kkUserInfo.getmUlUid() != CurrentUser.getCurrentUid()) {
            textView.setText(kkUserInfo.getmSName());
        }
    }

    public ConferenceViewController.LayoutMode getShowMode() {
        return mShowMode;
    }

    public void setShowMode(ConferenceViewController.LayoutMode mShowMode) {
        this.mShowMode = mShowMode;
    }

    /**
     * Must be called before checkStream, refreshUser or refreshBottomUser, which dereference
     * conferenceUser directly.
     */
    public void setConferenceUser(ConferenceUser conferenceUser) {
        this.conferenceUser = conferenceUser;
    }
}
