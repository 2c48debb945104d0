/*
 * Declares the presenter contract for a voice robot: starting it, starting, pausing and ending
 * speech recognition, speaking text, logging user and robot turns, and teardown. Two default
 * methods fill in optional arguments by delegating to the static helpers in PresenterDefaults.
 * Those helpers pick argument values from a bit mask and then call the real interface method.
 */
package com.quaralia.dzt.widget.robot.impl;

import search.model.Answer;
import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Describe 机器人协议 器人录音播报接口
 */
@Metadata
public interface IWakeup$IPresenter {
    // 机器人启动、激活唤醒
    void start();
    //开始识别用户语音
    void startRecognize();

    void pauseRecognize();
    //识别到用户语音--ASR
    void endRecognize(@NotNull String recognize);

    //播报机器人语音
    void speak(@NotNull String text, boolean urgent, boolean grey);

    //添加用户日志
    void addUserLog(@NotNull String userBx, @Nullable String bdata);

    //添加机器人日志
    void addRobotLog(@NotNull Answer answer);

    void onDestroy();

    /** speak with its defaults: not queued, added to the log. */
    default void speakWithDefaults(@NotNull String text) {
        // Mask 6 has bits 2 and 4 set (6 & 2 = 2, 6 & 4 = 4), so urgent stays false but grey is
        // forced to true despite the false passed here; the net call is speak(text, false, true).
        PresenterDefaults.speakWithDefaults(this, text, false, false, 6, null);
    }

    /** addUserLog with no input type. */
    default void addUserLogWithDefaults(@NotNull String userBx) {
        // Mask 2 forces bdata to null, so the call becomes addUserLog(userBx, null).
        PresenterDefaults.addUserLogWithDefaults(this, userBx, null, 2, null);
    }

    public static final class PresenterDefaults {
        /**
         * A non-null marker always throws UnsupportedOperationException; otherwise bit 2 of mask
         * replaces bdata with null before delegating.
         */
        public static void addUserLogWithDefaults(IWakeup$IPresenter presenter, String userBx, String bdata, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addUserLog");
            } else {
                if ((mask & 2) != 0) {
                    bdata = null;
                }

                presenter.addUserLog(userBx, bdata);
            }
        }

        /**
         * Bit 2 resets urgent to false and bit 4 sets grey to true, other bits are ignored; e.g.
         * mask 4 keeps the passed urgent but forces grey to true.
         */
        public static void speakWithDefaults(IWakeup$IPresenter presenter, String text, boolean urgent, boolean grey, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: speak");
            } else {
                if ((mask & 2) != 0) {
                    urgent = false;
                }

                if ((mask & 4) != 0) {
                    grey = true;
                }

                presenter.speak(text, urgent, grey);
            }
        }
    }
}
