package com.qihoo.miniapp.video.data.bean;

import java.io.Serializable;

/**
 * 录制按钮配置：空闲、按下、松开三种状态下内圆与外环的颜色，以及空闲时是否显示外环。
 */
public class RecordVideoButtonOption implements Serializable {

    private int idleCircleColor;
    private int pressedCircleColor;
    private int releasedCircleColor;
    private int idleRingColor;
    private int pressedRingColor;
    private int releasedRingColor;
    private boolean idleRingVisible = true;

    public int getIdleCircleColor() { return idleCircleColor; }
    public int getPressedCircleColor() { return pressedCircleColor; }
    public int getReleasedCircleColor() { return releasedCircleColor; }
    public int getIdleRingColor() { return idleRingColor; }
    public int getPressedRingColor() { return pressedRingColor; }
    public int getReleasedRingColor() { return releasedRingColor; }
    public boolean isIdleRingVisible() { return idleRingVisible; }

    public static class Builder {
        private final RecordVideoButtonOption option = new RecordVideoButtonOption();

        public Builder setIdleCircleColor(int v) { option.idleCircleColor = v; return this; }
        public Builder setPressedCircleColor(int v) { option.pressedCircleColor = v; return this; }
        public Builder setReleasedCircleColor(int v) { option.releasedCircleColor = v; return this; }
        public Builder setIdleRingColor(int v) { option.idleRingColor = v; return this; }
        public Builder setPressedRingColor(int v) { option.pressedRingColor = v; return this; }
        public Builder setReleasedRingColor(int v) { option.releasedRingColor = v; return this; }
        public Builder setIdleRingVisible(boolean v) { option.idleRingVisible = v; return this; }

        public RecordVideoButtonOption build() { return option; }
    }
}
