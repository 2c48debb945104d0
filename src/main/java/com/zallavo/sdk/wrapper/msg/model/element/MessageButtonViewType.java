/*
 * Defines integer codes for card message views. Codes 0 to 7 name layout sections, and codes from
 * 100 up name the kind of input an action shows; valueOf turns a type string into one of these
 * input codes.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

public class MessageButtonViewType {
    public static final int APP_INFO = 0;
    public static final int HEAD = 1;
    public static final int BODY = 2;
    public static final int ACTION = 3;
    public static final int EXPAND = 4;
    public static final int FOOTER = 5;
    public static final int URL_MORE = 6;
    public static final int SPACE = 7;

    //动作的类型
    public static final int NO_INPUT = 100;//无输入框，默认类型
    public static final int TEXT = 101;//文本输入框
    public static final int RADIO = 102;
    public static final int CHECKBOX = 103;
    public static final int COMBOX = 104;
    public static final int DATEPICKER = 105;
    public static final int FILEPICKER = 106;
    public static final int USERPICKER = 107;
    public static final int DATAPICKER = 108;
    public static final int LINK = 109;//链接
    public static final int COMPLEXPICKER = 1010;

    /**
     * Matching is exact and case-sensitive. Any unlisted string, such as "Text" or "", falls back
     * to NO_INPUT, while a null value throws NullPointerException because a switch on a String
     * dereferences it. Example: "datepicker" gives 105.
     */
    public static int valueOf(String value){
        int type;
        switch (value){
            case "text":{
                type = TEXT;
            }break;
            case "radio":{
                type = RADIO;
            }break;
            case "checkbox":{
                type = CHECKBOX;
            }break;
            case "combox":{
                type = COMBOX;
            }break;
            case "datepicker":{
                type = DATEPICKER;
            }break;
            case "filepicker":{
                type = FILEPICKER;
            }break;
            case "userpicker":{
                type = USERPICKER;
            }break;
            case "datapicker":{
                type = DATAPICKER;
            }break;
            case "link":{
                type = LINK;
            }break;
            case "complexpicker":{
                type = COMPLEXPICKER;
            }break;
            default:{
                type = NO_INPUT;
            }break;
        }
        return type;
    }
}
