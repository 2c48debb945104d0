/*
 * Builds and rearranges the conference screen's panels inside one RelativeLayout, in three layout
 * modes: normal, lecturer and landscape. The constructor creates the panels and subscribes to
 * ConferenceManager's stream and leave subjects. A layout method (layoutNormal, layoutLecturer,
 * layoutLandscape) must run before the mode-dependent methods do anything useful. Until then
 * currentMode stays null, because only changeMode sets it. A one-second polling watch checks the
 * screen-share user and switches the control bar to or from the shared screen. The layout methods
 * reach each other through changeMode, showUser and onLayoutClick. release disposes every
 * subscription.
 */
package app.conference2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.Logger;
import app.common.density.DensityUtil;
import app.conference.bar.CameraBar;
import app.conference.bar.ConferenceLayout;
import app.conference.bar.DotBar;
import app.conference.bar.LayoutBuilder;
import app.conference.bar.LinearLayoutBuilder;
import app.conference.bar.OrientationBar;
import app.conference.bar.RelativeLayoutBuilder;
import app.conference.bar.TimeStatusBar;
import app.conference.bar.ToolsBar;
import app.conference.bar.UserBar;
import app.conference.bar.UserListBar;
import app.conference.bar.VideoStreamBar;
import app.conference.bar.ViewGroupBuilder;
import app.conference.bar.VoiceBar;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKStreamInfo;

import conference.status.ConferenceStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import owt.base.Stream;

public class ConferenceViewController {

    /**
     * Time of the last accepted layout click in ms. Zero means no click has been accepted yet, so
     * the first click always passes the debounce in onLayoutClick.
     */
    public long lastClickTime;

    /**
     * Holds the one running screen-share watch. startScreenShareWatch disposes it before starting
     * a new one, and release disposes it.
     */
    public Disposable intervalSubscription;


    /**
     * Null until the first changeMode call, so isNormal, isLandscape and every mode branch are
     * false before any layout method runs.
     */
    public LayoutMode currentMode;

    public ConferenceLayout userPanel;
    public Context context;
    public Disposable remoteStreamSubscription;
    public Disposable userStatusSubscription;

   /*
   Layout
    */
    public UserBar presenterPanel;
    public VoiceBar videoPanel;
    public CameraBar toolbarPanel;
    public ToolsBar headerPanel;
    public TimeStatusBar footerPanel;
    public VideoStreamBar controlBar;


    public UserListBar screenSharePanel;
    public OrientationBar viewSwitcher;
    public DotBar messageBar;
    public ViewGroupBuilder panelLayout;
    public RelativeLayoutBuilder sessionLayout;
    public LinearLayoutBuilder pageLayout;

    /**
     * Initial delay in ms for the screen-share watch started after a mode change.
     */
    public  int delayMillis = 100;

    public ConferenceViewController(final RelativeLayout container) {
        context = container.getContext();


        // initPanels builds the panels with context, so context has to be read first.
        initPanels(container);


        // Reacts to each stream event on the main thread. It takes the remote stream for remote
        // events and the local stream otherwise, then branches on the stream's video source type.
        // For a screen cast it either updates this device's share icon and pauses the user-list
        // adapters, or, with the share-screen option on, shows the screen bar and starts a watch
        // whose first tick comes after 1000 ms. For a camera source it hides the user panel.
        remoteStreamSubscription = ConferenceManager.getInstance().getStreamSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(streamInfo -> {
                    // Despite its name, this variable ends up holding either the remote or the
                    // local stream.
                    Stream localStream = null;

                    if(!streamInfo.isLocalStream()){
                        localStream = streamInfo.getRemoteStream();
                    } else {
                        localStream = streamInfo.getLocalStream();
                    }


                    // Each link of the chain can be null. The event is ignored unless a video
                    // source is present.
                    if (localStream != null && localStream.getStreamSourceInfo() != null && localStream.getStreamSourceInfo().videoSourceInfo != null){
                        Stream.StreamSourceInfo.VideoSourceInfo b = Stream.StreamSourceInfo.VideoSourceInfo.get(localStream.getStreamSourceInfo().videoSourceInfo.type);
                        if(b == Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST){
                            if (ConferenceManager.getInstance().isShareScreening()) {
                                videoPanel.updateScreenIcon();
                                userPanel.pauseAdapters();

                            } else {
                                if (InitAttachOption.getDefult().isShareScreen()) {
                                    showScreenBar();
                                    startScreenShareWatch(1 * 1000);

                                }
                            }

                        } else if (b == Stream.StreamSourceInfo.VideoSourceInfo.CAMERA){
                            userPanel.dispatchVisibility(false);

                        }

                    }




        });
        // When the leave subject fires, this releases the user-list adapters and clears the
        // control bar. The null checks cover panels that were never created.
        userStatusSubscription = ConferenceManager.getInstance().getLeaveSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (ConferenceViewController.this.userPanel != null){
                            ConferenceViewController.this.userPanel.releaseAdapters();
                        }
                        if (ConferenceViewController.this.controlBar != null){
                            ConferenceViewController.this.controlBar.clear();
                        }
                    }
                });

    }

    /**
     * Runs at the start of every layout method. It detaches the panels and empties the root
     * container, so the layout can then be rebuilt from scratch. The root view's click handler is
     * set again each time and routes taps to onLayoutClick.
     */
    public final void resetPanels() {

        headerPanel.detach();

        userPanel.detach();
        footerPanel.detach();
        videoPanel.detach();
        controlBar.detach();
        toolbarPanel.detach();
        presenterPanel.detach();
        viewSwitcher.detach();
        messageBar.detach();


        panelLayout.clearChildren();
        panelLayout.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLayoutClick();
            }
        });

    }


    /**
     * Restores the mode stored in ConferenceManager. A null or normal mode rebuilds the normal
     * layout. Lecturer mode rebuilds the lecturer layout. Landscape only calls toggleOrientation
     * on the view switcher and does not call layoutLandscape here.
     */
    public void refreshLayoutMode(){

        LayoutMode mode =   ConferenceManager.getInstance().getConferenceType();
        if (mode == null || mode == LayoutMode.normal){
            layoutNormal();
        }

        if (mode == LayoutMode.lecturer){
            layoutLecturer();
        }

        if (mode == LayoutMode.landscape){
            viewSwitcher.toggleOrientation();
        }



    }

    /**
     * Rebuilds only when the current mode differs, so repeated calls leave the panels as they are.
     */
    public void ensureNormalMode(){
        if (currentMode == LayoutMode.normal){

        } else {
            layoutNormal();
        }

    }


    public void ensureLandscapeMode(){
        if (currentMode == LayoutMode.landscape){

        } else {
            // layoutLandscape already schedules a check through changeMode. The second call just
            // replaces that watch, because startScreenShareWatch disposes the previous one.
            layoutLandscape();
            scheduleScreenShareCheck(delayMillis);
        }

    }

    public void ensureLecturerMode(){

        if (currentMode == LayoutMode.lecturer){

        } else {
            layoutLecturer();

        }




    }



    /**
     * previousMode lives on the enum constant itself, so it is shared by every use of that
     * constant. Example: going from normal to lecturer stores normal in lecturer.previousMode
     * before currentMode is overwritten. The mode is then saved in ConferenceManager, pushed to
     * the panels and followed by a screen-share check.
     */
    public final void changeMode(LayoutMode mode){
        mode.setPreviousMode(currentMode);
        currentMode = mode;

        ConferenceManager.getInstance().setConferenceType(mode);


        applyModeToPanels();
      scheduleScreenShareCheck(delayMillis);
    }



    /**
     * Pushes currentMode to every panel. presenterPanel and messageBar take it through
     * onOrientationChanged, the others through setOrientation2.
     */
    public final void applyModeToPanels(){
        headerPanel.setOrientation2(currentMode);

        userPanel.setOrientation2(currentMode);

        footerPanel.setOrientation2(currentMode);
        videoPanel.setOrientation2(currentMode);
        screenSharePanel.setOrientation2(currentMode);
        controlBar.setOrientation2(currentMode);
        toolbarPanel.setOrientation2(currentMode);
        viewSwitcher.setOrientation2(currentMode);
        presenterPanel.onOrientationChanged(currentMode);
        messageBar.onOrientationChanged(currentMode);

    }

    /**
     * Starts the watch only when there is a screen-share user who is sharing and has screen stream
     * info. Otherwise any running watch is left as it is.
     */
    public final void scheduleScreenShareCheck(int delay){
        ConferenceUser screenUser = ConferenceManager.getInstance().getScreenShareUser();
        if ( screenUser != null && screenUser.isShareScreen() && screenUser.getScreenStreamInfo() != null){
            startScreenShareWatch(delay);

        }

    }

    /**
     * In landscape this runs the same two slide calls that onLayoutClick uses, after showing the
     * screen-share panel.
     */
    public void onScreenShareStopped(){
        screenSharePanel.show();

        if (currentMode == LayoutMode.landscape){
            headerPanel.animateSlide(false);
            videoPanel.animateSlide(true);
        }


    }

    /**
     * Puts the screen-share user in front in a way that depends on the mode. Lecturer goes through
     * showUser, and landscape binds the user to the control bar directly. Normal marks the user to
     * show the screen, sets it on the control bar and switches to the lecturer layout. That switch
     * changes currentMode, so the final orientation check is skipped on the normal path.
     */
    public final void showScreenBar() {
        if (currentMode == LayoutMode.lecturer) {
            showUser(ConferenceManager.getInstance().getScreenShareUser(), true);
        }
        if (currentMode == LayoutMode.landscape) {
            controlBar.bindUser(ConferenceManager.getInstance().getScreenShareUser(), true);
        }
        if (currentMode == LayoutMode.normal) {
            ConferenceUser screenUser = ConferenceManager.getInstance().getScreenShareUser();
            screenUser.setShowScreen(true);
            controlBar.setUser(screenUser);
            layoutLecturer();
        }
        if (videoPanel.isShowing() && currentMode != LayoutMode.lecturer) {
            viewSwitcher.showOrientationView();
        }
    }

    /**
     * Only acts in lecturer mode with a presenter user. With the presenter's camera closed and the
     * control bar showing a camera, this picks between switching streams, binding the presenter's
     * user, or falling back to the presenter panel. With the camera open and a stream present, the
     * presenter's user moves onto the control bar unless the bar shows a screen share.
     */
    public void updateLecturerView(){
        if (currentMode == LayoutMode.lecturer){
            if (presenterPanel.getUser() != null){

                if (!presenterPanel.getUser().isCameraOpen()) {//如果当前presenter的摄像头是关闭的

                    if (controlBar.isCameraShare()){  //如果当前显示的是摄像头

                        if (controlBar.getUser().isHaveTwoMoreStream()) { //如果当前显示的user有两路视频（摄像头和屏幕共享）

                            controlBar.switchStream();

                        } else {
                            if (controlBar.getUser().isHaveScreenStream()) {
                                controlBar.bindUser(presenterPanel.getUser(), true);

                            } else {

                                viewSwitcher.hideOrientationView();

                                presenterPanel.show();

                                controlBar.releaseStream();
                            }
                            // Runs after both inner branches, so the presenter panel always
                            // follows whichever user the control bar now holds.
                            presenterPanel.bindUser(controlBar.getUser());

                        }


                    }



                } else {
                    if (presenterPanel.getUser().isHaveStream()) {//如果presenter当前选择的user是有流的，

                        if (!controlBar.isScreenShare()) { //当前是lecture模式，但是presenter并没有和控制条是绑定模式，只有当presenter是 非屏幕共享模式下申请和控制条绑定
                            presenterPanel.hide();
                            controlBar.bindUser(presenterPanel.getUser(), false);

                        }


                    }

                }
            }



            // The switch view is shown only when the control bar has a user with two or more
            // streams and an open camera.
            if(controlBar.getUser() != null && controlBar.getUser().isHaveTwoMoreStream() && controlBar.getUser().isCameraOpen()){
                viewSwitcher.showSwitchView();
            } else {
                viewSwitcher.hideSwitchView();
            }



        }



    }

    /**
     * First tick comes after delayTime ms, then one every 1000 ms. The watch never stops itself;
     * it runs until it is replaced or release disposes it. UI work inside a tick is posted through
     * a separate just("") observed on AndroidSchedulers.mainThread().
     */
    public final void startScreenShareWatch(int delayTime) {
        // Disposing the previous watch first keeps at most one interval running.
        if (intervalSubscription != null) {
            intervalSubscription.dispose();
            intervalSubscription = null;
        }

        intervalSubscription = Observable
                .interval(delayTime, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> {


                    // Each tick re-reads the share state. If a screen user exists or the
                    // share-screen option is on and the control bar has no stream yet, it shows
                    // the screen bar once the user's remote screen stream reports SUCCESSFUL. If
                    // the bar already has a stream, it hides the user panel in normal audio mode.
                    // With neither a screen user nor the option, a selected control bar still
                    // showing a screen share is restored.
                    ConferenceUser screenUser = ConferenceManager.getInstance().getScreenShareUser();
                    if (screenUser != null || InitAttachOption.getDefult().isShareScreen()){
                        if (controlBar.getStreamInfo() == null) {
                            if(screenUser != null && screenUser.isShareScreen()) {
                                KKStreamInfo screenInfo = screenUser.getScreenStreamInfo();
                                if (screenInfo != null) {
                                    Stream screenStream = screenInfo.getRemoteStream();
                                    // showScreenBar can run on every tick while the control bar's
                                    // stream info stays null.
                                    if (screenStream != null && screenInfo.getStreamStatus() == ConferenceStatus.RequestState.SUCCESSFUL) {
                                        Observable.just("")
                                                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
                                            Logger.infoWithTag("devlog", "showScreenBar(screenStreamInfo)");

                                            showScreenBar();

                                        });
                                    }

                                }

                            }
                        } else {
                            if (currentMode == LayoutMode.normal && InitAttachOption.getDefult().isAudio()){

                                Observable.just("")
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

                                    userPanel.dispatchVisibility(false);

                                });

                            }


                        }


                    } else {
                        if (controlBar.isSelected()
                                && controlBar.isScreenShare()) {

                            Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {

                                restoreAfterScreenShare();

                            });


                        }

                    }

                });

    }

    /**
     * Undoes the screen-share view. In landscape it detaches the control bar and toggles
     * orientation. In lecturer mode it picks a user to show: the control bar's user, or the user
     * panel's first user when there is none. A user marked to show the screen but without a camera
     * stream is replaced by self. Any other user has the share flag cleared. Both views on the
     * view switcher are hidden at the end.
     */
    public final void restoreAfterScreenShare() {



        controlBar.clear();
        if (currentMode == LayoutMode.landscape) {
            controlBar.detach();
            viewSwitcher.toggleOrientation();
            if (!videoPanel.isShowing()) {
                headerPanel.animateSlide(false);

                videoPanel.animateSlide(true);
                if (screenSharePanel.isShowing()) {
                    screenSharePanel.hide();
                }
            }

        }
        if (currentMode == LayoutMode.lecturer) {
            ConferenceUser originUser = controlBar.getUser();
            if (originUser == null) {
                originUser = userPanel.getUsers().get(0);
            } else {
                if (originUser.isShowScreen()) {
                    if (originUser.getCameraStreamInfo() == null) {
                        originUser = ConferenceManager.getInstance().getConferenceInfo().self();
                    }
                } else {
                    originUser.setShareScreen(false);
                }


            }
            showUser(originUser, false);

        }
        viewSwitcher.hideOrientationView();
        viewSwitcher.hideSwitchView();



    }

    /**
     * Switches the control bar's stream first, so the orientation view follows the stream that is
     * shown afterwards.
     */
    public void refreshScreenViewState(){
        controlBar.switchStream();
        if(controlBar.isScreenShare()){
            viewSwitcher.showOrientationView();
        } else {
            viewSwitcher.hideOrientationView();
        }

    }

    /**
     * Example: clicks at 1000 and 1300 ms. The second is dropped because 300 < 400, and
     * lastClickTime stays 1000, so a third at 1450 ms passes.
     */
    public void onLayoutClick() {

        long current = System.currentTimeMillis();

        // ignore repeated clicks within 400 ms
        if( lastClickTime<= 0L){

        }else{
            if ((current - lastClickTime)< ((long)(400))){
                return;
            }
        }

        lastClickTime = current;

        // The landscape branch does not use pageLayout, which only layoutNormal and layoutLecturer
        // set.
        if (currentMode == LayoutMode.landscape) {

            headerPanel.animateSlide( false);

            videoPanel.animateSlide(true);
            screenSharePanel.hide();

        } else {


            if (currentMode == LayoutMode.lecturer) {
                if (presenterPanel.getUser() != null && presenterPanel.getUser().isHaveScreenStream()) {
                    // This reads the video panel's visibility before the slide below runs, so the
                    // orientation view is set for the state the panel is about to leave.
                    if (videoPanel.isShowing()) {
                        viewSwitcher.hideOrientationView();
                    } else {
                        viewSwitcher.showOrientationView();
                    }

                }
            }
            headerPanel.animateSlide(false);

            videoPanel.animateSlide(true, pageLayout.getView());

        }
    }


    /**
     * Flips between normal and lecturer. In landscape, or before any layout, it does nothing.
     */
    public void toggleLayout() {


        if (currentMode == LayoutMode.normal) {

            layoutLecturer();

        } else if (currentMode == LayoutMode.lecturer) {

            layoutNormal();
        }

    }


    /**
     * Rebuilds the container for landscape: a full-height vertical column holding the control bar,
     * the footer and header at the top, and the video panel at the bottom. Each addChild is
     * followed by the rules written for that child, so keep the calls in this order when editing.
     */
    public final void layoutLandscape() {
        resetPanels();


        ViewGroupBuilder container = panelLayout;


        LinearLayoutBuilder playerContainer = container.createLinearLayout();
        playerContainer.makeVertical();
        playerContainer.matchParentHeight();
        playerContainer.addChild(controlBar.getController());

        container.addChild(playerContainer);
        container.addChild(footerPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.alignRule(RelativeLayout.CENTER_HORIZONTAL);
        // 44 dp is the top bar height, the same value used in the other two layouts.
        container.setHeight(DensityUtil.dpToPx(44.0F));
        container.addChild(headerPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_TOP);


        container.addChild(videoPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setBottomMargin(DensityUtil.dpToPx(20.0F));

        changeMode(LayoutMode.landscape);
    }

    /**
     * Rebuilds for lecturer mode. A full-height relative layout stacks the control bar and the
     * presenter panel. A vertical page holds a frame with the message bar at the bottom and the
     * view switcher at the bottom right, then the user panel and the video panel. The footer and
     * header sit at the top. After changeMode it shows the control bar's current user, or else the
     * user panel's first user. With an empty user list nobody is shown.
     */
    public final void layoutLecturer() {

        resetPanels();

        // Kept in a field so the session layout outlives this call.
        sessionLayout = panelLayout.createRelativeLayout();
        sessionLayout.matchParentHeight();


        LinearLayoutBuilder pageContainer = panelLayout.createLinearLayout();
        pageContainer.makeVertical();


        pageLayout = pageContainer;
        LayoutBuilder container = panelLayout;
        LayoutBuilder session = sessionLayout;
        session.addChild(controlBar.getController());
        session.matchParentHeight();

        session.addChild(presenterPanel.getController());
        session.matchParentHeight();

        container.addChild(session);
        container.matchParentHeight();


        LayoutBuilder page = pageLayout;
        LayoutBuilder activationBar = panelLayout.createFrameLayout();


        activationBar.addChild(messageBar.getController());
        activationBar.setGravity(Gravity.BOTTOM);
        activationBar.addChild(viewSwitcher.getController());
        activationBar.setGravity(Gravity.BOTTOM|Gravity.RIGHT);

        page.addChild(activationBar);

        page.addChild(userPanel.getController());


        page.addChild(videoPanel.getController());
        page.setTopMargin(DensityUtil.dpToPx(20.0F));
        page.setBottomMargin(DensityUtil.dpToPx(40.0F));


        container.addChild(page);


        container.alignRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addChild(footerPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.setHeight(DensityUtil.dpToPx(44.0F));
        container.addChild(headerPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_TOP);




        changeMode(LayoutMode.lecturer);


        if (controlBar.getUser() == null) {
            if (userPanel.getUsers() != null && userPanel.getUsers().size() > 0) {

                ConferenceUser user = userPanel.getUsers().get(0);
                showUser(user, false);

            }

        }else{
            showUser(controlBar.getUser(), false);
        }




        // Brings the video panel back if it was hidden, using the same slide pair as
        // onLayoutClick.
        if (!videoPanel.isShowing()) {
            headerPanel.animateSlide(false);

            videoPanel.animateSlide(true);

        }
    }

    /**
     * Rebuilds for normal mode. The user panel is a direct child, and the page holds the message
     * bar and view switcher frame plus the video panel. The control bar and presenter panel are
     * not attached in this mode.
     */
    public final void layoutNormal() {

        resetPanels();

        LinearLayoutBuilder pageContainer = panelLayout.createLinearLayout();
        pageContainer.makeVertical();

        pageLayout = pageContainer;
        LayoutBuilder container = panelLayout;


        container.addChild(userPanel.getController());


        LayoutBuilder page = pageLayout;

        LayoutBuilder activationBar = panelLayout.createFrameLayout();


        activationBar.addChild(messageBar.getController());
        activationBar.setGravity(Gravity.BOTTOM);
        activationBar.addChild(viewSwitcher.getController());
        activationBar.setGravity(Gravity.BOTTOM|Gravity.RIGHT);

        page.addChild(activationBar);

        page.addChild(videoPanel.getController());
        page.alignRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        page.setBottomMargin(DensityUtil.dpToPx(40.0F));
        page.setTopMargin(DensityUtil.dpToPx(20.0F));

        container.addChild(page);
        container.alignRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        container.addChild(footerPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.setHeight(DensityUtil.dpToPx(44.0F));
        container.addChild(headerPanel.getController());
        container.alignRule(RelativeLayout.ALIGN_PARENT_TOP);


        changeMode(LayoutMode.normal);

    }

    /**
     * A null user leaves the panels unchanged. The user goes on the control bar when they have a
     * screen stream, or when their camera is open and they have a camera stream. Otherwise the
     * presenter panel is shown instead. In both cases presenterPanel binds the user, so it keeps
     * tracking the user even while hidden.
     */
    public void showUser(ConferenceUser user, boolean smooth){
        if(user == null){

            return ;
        }

        boolean show = false;
        if(user.isHaveScreenStream()){
            show = true;
        }else {
            if(user.isCameraOpen()){
                if(user.isHaveCameraStream()){
                    show = true;
                }
            }

        }

        if(show){

            presenterPanel.hide();
            controlBar.bindUser(user, smooth);
            if (videoPanel.isShowing()){
                if(user.isHaveScreenStream()){
                    viewSwitcher.showOrientationView();

                }else {
                    viewSwitcher.hideOrientationView();
                }
            }

        }else {
            controlBar.setUserShowScreen(true);
            viewSwitcher.hideOrientationView();
            presenterPanel.show();

        }


        presenterPanel.bindUser(user);

    }

    public void hideUserPanel() {

        userPanel.dispatchVisibility(false);

    }

    /**
     * Resets the static selected uid, detaches the panels and releases the control bar's stream
     * when it is selected. It then disposes the stream, watch and leave subscriptions and nulls
     * them, so a second call finds nothing left to dispose.
     */
    public void release() {
        UserBar.selectedUid = 0;
        resetPanels();


        if (controlBar.isSelected()){
            controlBar.releaseStream();
        }



        if(remoteStreamSubscription != null){
            remoteStreamSubscription.dispose();
            remoteStreamSubscription = null;
        }

        if(intervalSubscription != null){
            intervalSubscription.dispose();
            intervalSubscription = null;
        }



        if(userStatusSubscription != null && !userStatusSubscription.isDisposed()){
            userStatusSubscription.dispose();
            userStatusSubscription = null;
        }

    }


    /**
     * Each panel is created only while its field is null. A repeated call keeps the existing
     * panels and their listeners.
     */
    public final void initPanels(RelativeLayout container) {
        if (panelLayout == null) {
            panelLayout  = new ViewGroupBuilder(container);
        }

        if (headerPanel == null) {
            headerPanel  = new ToolsBar(context);

        }

        if (userPanel == null) {

            userPanel = new ConferenceLayout(context);

        }

        if (footerPanel == null) {
            footerPanel  = new TimeStatusBar(context);

        }

        if (videoPanel == null) {
            videoPanel  = new VoiceBar(context);

        }

        if (toolbarPanel == null) {
            toolbarPanel  = new CameraBar(context);

        }

        if (screenSharePanel == null) {
            screenSharePanel = new UserListBar(context);
        }


        if (presenterPanel == null) {
            presenterPanel = new UserBar(context);
            // When the presenter's user changes, the user list is paused and hidden. When that
            // user is removed, the user panel's first user is shown.
            presenterPanel.setListener(new UserBar.UserBarListener() {
                @Override
                public void onUserChanged() {
                    ConferenceViewController.this.userPanel.pauseAdapters();
                    ConferenceViewController.this.userPanel.dispatchVisibility(false);
                }

                @Override
                public void onUserRemoved() {
                    showUser(ConferenceViewController.this.userPanel.getUsers().get(0), false);
                }


            });

        }


        if (viewSwitcher == null) {
            viewSwitcher = new OrientationBar(context);
        }

        if (messageBar == null) {
            messageBar = new DotBar(context);
        }


        if (controlBar == null) {
            controlBar = new VideoStreamBar(context);
            // A single tap on the control bar goes through the same debounce as a tap on the root
            // view. The smooth flag in setCameraState is not used.
            controlBar.setListener(new VideoStreamBar.VideoStreamBarListener() {
                @Override
                public void onSingleTap() {
                    onLayoutClick();
                }

                @Override
                public void setCameraState(boolean show,boolean smooth) {
                    if (show){
                        ConferenceViewController.this.viewSwitcher.showSwitchView();

                    } else {
                        ConferenceViewController.this.viewSwitcher.hideSwitchView();

                    }

                }
            });
        }




    }

    public UserBar getPresenterPanel() {
        return presenterPanel;
    }

    public VoiceBar getVideoPanel() {
        return videoPanel;
    }

    public ToolsBar getHeaderPanel() {
        return headerPanel;
    }

    public TimeStatusBar getFooterPanel() {
        return footerPanel;
    }

    public VideoStreamBar getControlBar() {
        return controlBar;
    }

    public ConferenceLayout getUserPanel() {
        return userPanel;
    }



    public OrientationBar getViewSwitcher() {
        return viewSwitcher;
    }

    public DotBar getMessageBar() {
        return messageBar;
    }

    public UserListBar getScreenSharePanel() {
        return screenSharePanel;
    }

    public boolean isLandscape(){
        return currentMode == LayoutMode.landscape;
    }

    public boolean isNormal(){
        return currentMode == LayoutMode.normal;
    }


    /**
     * previousMode is a field on each enum constant, so it is shared by every controller in the
     * process and holds whatever changeMode last stored.
     */
    public enum LayoutMode {
        normal,
        lecturer,
        landscape;

        public LayoutMode previousMode;


        public LayoutMode getPreviousMode() {
            return previousMode;
        }

        public void setPreviousMode(LayoutMode previousMode) {
            this.previousMode = previousMode;
        }


    }

}
