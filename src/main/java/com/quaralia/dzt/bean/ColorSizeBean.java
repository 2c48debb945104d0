/*
 * Static, process-wide title style values shared by all callers. The sizes stay 0 until something
 * assigns them.
 */
package com.quaralia.dzt.bean;

/**
 *字体大小、成员、控件高度、宽度需要传
 * */
public class ColorSizeBean {

    public static  String leftTitleColor ="#2e3033";
    public static int leftTitleSize;
    public static int rightTitleSize ;
}
