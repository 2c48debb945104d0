/*
 * Top tool bar with hide, mode, bottom and camera-switch buttons. onClick routes their taps by
 * view id to a ToolsBarListener, except the camera switch, which goes straight to
 * ConferenceManager. onOrientationChanged swaps icons and visibility for the normal, lecturer and
 * landscape layouts.
 */
package app.conference.bar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;

import app.recall.FeatureSwitches;
import app.common.ClickGuard;
import app.conference2.ConferenceManager;
import app.conference2.ConferenceViewController.LayoutMode;

/**
 * 工具栏
 */
public class ToolsBar extends BaseBar {
    public ImageView hideButton;
    public ImageView showModeButton;
    public ImageView showBottomButton;
    public ImageView cameraSwitchButton;
    public ToolsBar(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_tools_bar;
    }

    @Override
    public void initViews() {
        hideButton = (ImageView) findViewAndBind(R.id.iv_hide, true);
        showModeButton = (ImageView) findViewAndBind(R.id.iv_show_mode, true);
        showBottomButton = (ImageView) findViewAndBind(R.id.iv_show_bottom, true);
        cameraSwitchButton = (ImageView) findViewAndBind(R.id.iv_camera_switch, true);

        // The camera switch is hidden for video conferences per FeatureSwitches and for audio-only
        // attach options. The same rule is applied again when the layout returns to normal.
        if (FeatureSwitches.isVideoConference() || InitAttachOption.getDefult().isAudio()) {
            cameraSwitchButton.setVisibility(View.GONE);
        } else {
            cameraSwitchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when there is no listener or when ClickGuard flags a double click. The
        // cast below requires the listener to implement ToolsBarListener.
        if (getListener() == null) {
            return;
        }
        if (ClickGuard.isDoubleClick()) {
            return;
        }
        ToolsBarListener listener = (ToolsBarListener) getListener();
        if (v.getId() == R.id.iv_hide) {
            // In landscape the hide button acts as back, since its icon becomes ic_back_white, and
            // it asks the listener to leave landscape.
            if(orientation == LayoutMode.landscape){
                listener.onExitLandscape();
            }else {
                listener.onHide();
            }
        }

        if (v.getId() == R.id.iv_show_bottom) {
            listener.onShowBottom();
        }

        if (v.getId() == R.id.iv_show_mode) {
            listener.onSwitchMode();
        }
        if (v.getId() == R.id.iv_camera_switch) {
            ConferenceManager.getInstance().switchCamera();
        }
    }

    @Override
    public void onOrientationChanged(LayoutMode mode) {

        // The mode button shows the icon of the other mode: lecturer in normal, normal in
        // lecturer. Lecturer mode leaves the camera switch as it was, and landscape hides the mode
        // button.
        if (mode == LayoutMode.normal) {
            hideButton.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
            showModeButton.setVisibility(View.VISIBLE);
            showModeButton.setImageResource(R.drawable.iv_show_mode_lecturer);
            if (FeatureSwitches.isVideoConference() || InitAttachOption.getDefult().isAudio()) {
                cameraSwitchButton.setVisibility(View.GONE);
            } else {
                cameraSwitchButton.setVisibility(View.VISIBLE);
            }

        }
        if (mode == LayoutMode.lecturer) {
            hideButton.setImageResource(R.drawable.ic_keyboard_arrow_down_24dp);
            showModeButton.setVisibility(View.VISIBLE);
            showModeButton.setImageResource(R.drawable.iv_show_mode_normal);

        }
        if (mode == LayoutMode.landscape) {

            showModeButton.setVisibility(View.GONE);
            showModeButton.setImageResource(R.drawable.iv_show_mode_normal);
            hideButton.setImageResource(R.drawable.ic_back_white);

        }
    }

    /**
     * Extends HangupListener, so any implementation also handles hang-up requests.
     */
    public interface ToolsBarListener extends HangupListener {
        void onHide();

        void onShowBottom();

        void onExitLandscape();

        void onSwitchMode();
    }
}
