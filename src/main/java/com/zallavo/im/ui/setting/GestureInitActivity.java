/*
 * Guides the user through setting up an unlock gesture. The embedded GesturePwdFragment reports
 * each drawn pattern through onIdsChanged, and the state field decides the next step. A valid
 * first pattern is handed back to the fragment, which then judges the confirming draw against it.
 * A match reaches state 4, where updateState joins the ids into text, encrypts it with
 * AesCipherUtil and saves it under the "gesture" preference before the screen closes. Every state
 * change also updates the prompt text and its colour, and error states shake the prompt.
 */
package com.zallavo.im.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.setting.locker.GesturePwdFragment;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.GestureViewerView;

import app.common.AesCipherUtil;
import app.notify.NotifyPrefs;
import app.startup.selection.SelectionListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GestureInitActivity extends BaseActivity implements SelectionListener {

    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.gesture_viewer)
    public GestureViewerView gestureViewer;
    @BindView(R.id.tv_gesture_desc)
    public TextView tvGestureDesc;
    /**
     * Copy of the ids from the latest callback; updateState(4) serialises this list, so it is
     * assigned before the state switch in onIdsChanged runs.
     */
    public List<Integer> gestureList;
    /**
     * Step of the setup flow: 0 start, 1 pattern rejected, 2 waiting for the confirming draw, 3
     * confirmation did not match, 4 saved; it starts at 0 and only updateState writes it.
     */
    public int state;
    public GesturePwdFragment gesturePwdFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_init);
        ButterKnife.bind(this);
        // The fragment is declared in the layout, so it can be found only after setContentView;
        // the listener is set here so that the first drawing already reaches onIdsChanged.
        gesturePwdFragment = (GesturePwdFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_gesture);
        gesturePwdFragment.setListener(this);
        hideTitleBar();
        hideTitleLine(true);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, GestureInitActivity.class);
        // Needed so the screen can be started from a context that is not an activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onIdsChanged(boolean isValidate, @NonNull List<Integer> idList) {
        gestureList = new ArrayList<>(idList);
        switch (state) {
            case 0:
            case 1:
                // States 0, 1 and 3 all expect a fresh first pattern; a valid one, e.g. ids
                // [1,2,5,8], moves to state 2 and is given to the fragment as its pattern with
                // type 1, the same setup GesturePwdActivity uses for a stored gesture.
                if (isValidate) {
                    updateState(2);
                    gestureViewer.setColored(idList);
                    gesturePwdFragment.setType(1);
                    gesturePwdFragment.setPattern(new ArrayList<>(idList));
                    scheduleVerify();
                } else {
                    updateState(1);
                }
                break;
            case 2:
                // Here isValidate is the fragment's verdict on the confirming draw; a fail clears
                // the viewer and puts the fragment back to type 0, so the next draw counts as a
                // new first pattern.
                if (isValidate) {
                    updateState(4);
                    finishAfter(500);
                } else {
                    updateState(3);
                    gestureViewer.setColored(null);
                    gesturePwdFragment.setType(0);
                }
                break;
            case 3:
                if (isValidate) {
                    updateState(2);
                    gestureViewer.setColored(idList);
                    gesturePwdFragment.setType(1);
                    gesturePwdFragment.setPattern(new ArrayList<>(idList));
                    scheduleVerify();
                } else {
                    updateState(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRangeChanged(boolean isValidate, int flag, int errMsgId) {

    }

    /**
     * The field is written after the switch, so code inside the switch still sees the previous
     * state.
     */
    public void updateState(int state) {
        switch (state) {
            case 0:
                tvGestureDesc.setText(R.string.draw_unlock);
                tvGestureDesc.setTextColor(getResources().getColor(R.color.textColorPrimary));
                break;
            case 2:
                tvGestureDesc.setText(R.string.kk_gesture_draw);
                tvGestureDesc.setTextColor(getResources().getColor(R.color.textColorPrimary));
                break;
            case 1:
                tvGestureDesc.setText(R.string.kk_gesture_length_err);
                tvGestureDesc.setTextColor(getResources().getColor(R.color.kkColorError));
                shake(tvGestureDesc);
                break;
            case 3:
                tvGestureDesc.setText(R.string.kk_gesture_diff);
                tvGestureDesc.setTextColor(getResources().getColor(R.color.kkColorError));
                shake(tvGestureDesc);
                break;
            case 4:
                tvGestureDesc.setText(R.string.kk_setting_succeed);
                tvGestureDesc.setTextColor(getResources().getColor(R.color.textColorPrimary));
                //保存密码
                StringBuilder builder = new StringBuilder("");
                for (Integer integer : gestureList) {
                    builder.append(integer).append(",");
                }
                // Drops the trailing comma, so [1,2,5,8] becomes "1,2,5,8"; this expects
                // gestureList to hold at least one id.
                builder.delete(builder.length() - 1, builder.length());
                String result = "";
                // If encryption throws, result stays the empty string and that is what gets saved.
                try {
                    result = AesCipherUtil.encrypt("GESTURE_KEY_PLACEHOLDER", builder.toString());
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                PreferenceManager.save(NotifyPrefs.errTag, "gesture", result);
                break;
            default:
                break;
        }
        this.state = state;
    }

    /**
     * Keeps the coloured pattern visible for 200 ms before the fragment's drawing is reset;
     * Observable.timer emits off the main thread, so the result is moved there before views are
     * touched, and bindToLifecycle ties the wait to this activity.
     */
    public final void scheduleVerify() {
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        gesturePwdFragment.resetGesture();
                    }
                });
    }

    /**
     * CycleInterpolator(5) turns the 0 to 20 pixel horizontal move into five swings over 500 ms,
     * about 100 ms each, ending where it started.
     */
    public void shake(View view) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 20, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(5));
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
    }

}
