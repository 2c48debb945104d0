/*
 * Holds title bar dimensions as doubles with fixed defaults. Font sizes and colour are set from
 * outside, and the sizes stay 0 until then.
 */
package com.quaralia.dzt.bean;

/**
 * 标题栏尺寸；字体大小、颜色通过外部传入
 */

public class TitleSizeBean {

    public double leftIconHeight = 23;
    public double leftIconWidth = 23;
    public double viewMaginSize = 24;
    public double leftTitleMaginleftIconSize =7;
    /**
     * Reads 0.0 until setLeftTitleSize is called.
     */
    public double leftTitleSize;
    public String leftTitleColor;
    public double rightIconHeightSize = 12.3;
    public double rightIconWidthSize = 6.9;
    /**
     * The expression 6+1 evaluates to 7.0 when stored in the double.
     */
    public double rightIconMaginRightTitleSize = 6+1;
    public double rightTitleSize ;

    public void setLeftTitleColor(String leftTitleColor) {
        this.leftTitleColor = leftTitleColor;
    }

    public void setLeftTitleSize(double leftTitleSize) {
        this.leftTitleSize = leftTitleSize;
    }

    public void setRightTitleSize(double rightTitleSize) {
        this.rightTitleSize = rightTitleSize;
    }
}
