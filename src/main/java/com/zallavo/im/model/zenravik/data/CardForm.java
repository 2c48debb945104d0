/*
 * Holds one form entry of a portal card as parsed by Gson, mapping snake_case JSON keys onto
 * fields, some under different Java names, such as size for fontsize and color for tcolor. Content
 * arrives as two lists of short and long text items plus an optional image block. Most number-like
 * values, such as sratio and msgtotal, stay strings. Getters and setters pass the raw values
 * through, and unlike the detail text classes nothing here turns fontsize into an enum.
 */
package com.zallavo.im.model.zenravik.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardForm {

     /**
     * title : ttttt
     * sratio : 1.000000
     * notice : 123
     * fontsize : large
     * short_text : [{"text":"按揭","url":"url1","tcolor":"b9d67d","align":"middle","fontsize":"large"},{"text":"放款","url":"url2","tcolor":"666666","align":"middle","fontsize":"medium"},{"text":"性质变更of","url":"url3","tcolor":"666666","align":"middle","fontsize":"medium"}]
     * card_msg_id : C352942218320424882
     * long_text : [{"text":"textfjosdjfo弗兰克 克劳德百科","url":"url2","rows":"3","tcolor":"b9d67d","fontsize":"medium"},{"text":"01234567890123456789","rows":"5","tcolor":"666666","fontsize":"small"}]
     * tcolor : 000000
     * image : {"image_title":"Cover","image_text":"Captions","urls":["url1","url2","url3"],"sratio":"0.352000","tcolor":"666666","fontsize":"small"}
     * msgtotal : 20
     * appid : 20
     * icon_fid : 929834941684682812
     */

    @SerializedName("title")
    public String title;
    /**
     * The ratio is kept as text, as in the sample 1.000000, so any reader must parse it.
     */
    @SerializedName("sratio")
    public String sratio;
    @SerializedName("notice")
    public String notice;
    /**
     * The JSON key fontsize maps to size, and getSize returns it as a raw string with no FontSize
     * default.
     */
    @SerializedName("fontsize")
    public String size;
    @SerializedName("url")
    public String url;
    /**
     * card_msg_id, srv_msg_id, click_to_delete, app_id and icon_fid have getters but no setters,
     * so they change only through parsing or direct field access.
     */
    @SerializedName("card_msg_id")
    public String card_msg_id;
    @SerializedName("srv_msg_id")
    public String srv_msg_id;
    @SerializedName("click_to_delete")
    public String click_to_delete;
    @SerializedName("tcolor")
    public String color;
    /**
     * image_title : Cover
     * image_text : Captions
     * urls : ["url1","url2","url3"]
     * sratio : 0.352000
     * tcolor : 666666
     * fontsize : small
     */

    @SerializedName("image")
    public DetailImage images;
    /**
     * msgtotal stays a string even though the sample holds digits, so numeric use needs parsing.
     */
    @SerializedName("msgtotal")
    public String total;

    /**
     * This field is a long, so a missing appid key leaves 0 rather than null, unlike the string
     * fields around it.
     */
    @SerializedName("appid")
    public long app_id;
    @SerializedName("icon_fid")
    public String icon_fid;

    /**
     * Short and long text items come as JSON arrays, and either list stays null if its key is
     * missing.
     */
    @SerializedName("short_text")
    public List<DetailShortText> shortTexts;
    @SerializedName("long_text")
    public List<DetailLongText> longTexts;

    public long getApp_id() {
        return app_id;
    }

    public String getCard_msg_id() {
        return card_msg_id;
    }

    public String getClick_to_delete() {
        return click_to_delete;
    }

    public String getColor() {
        return color;
    }

    public String getIcon_fid() {
        return icon_fid;
    }

    public DetailImage getImages() {
        return images;
    }

    public List<DetailLongText> getLongTexts() {
        return longTexts;
    }

    public String getNotice() {
        return notice;
    }

    public List<DetailShortText> getShortTexts() {
        return shortTexts;
    }

    public String getSize() {
        return size;
    }

    public String getSratio() {
        return sratio;
    }

    public String getSrv_msg_id() {
        return srv_msg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setImages(DetailImage images) {
        this.images = images;
    }

    public void setLongTexts(List<DetailLongText> longTexts) {
        this.longTexts = longTexts;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setShortTexts(List<DetailShortText> shortTexts) {
        this.shortTexts = shortTexts;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSratio(String sratio) {
        this.sratio = sratio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
