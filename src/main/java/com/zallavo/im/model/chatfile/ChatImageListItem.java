/*
 * One grid row of images under a formatted date label. ChatFileDataUtils fills it until it holds
 * IMAGE_ROW_COUNT items or the next image's date differs.
 */
package com.zallavo.im.model.chatfile;

import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatImageListItem {

    public String date;

    public List<ImageItem> imageItems = new ArrayList<>();

    public ChatImageListItem(String date) {
        this.date = date;
    }

    public void addImageItem(ImageItem item) {
        imageItems.add(item);
    }

    public List<ImageItem> getImageItems() {
        return imageItems;
    }

    public int size() {
        return imageItems.size();
    }

    public String getDate() {
        return date;
    }

    /**
     * Linear scan comparing each item's client message id. It returns false for an empty row, or
     * when no id matches.
     */
    public boolean contains(long clientId){
       if(imageItems.isEmpty()){
           return false;
       }
       for(ImageItem imageItem:imageItems){
           IMMessage imMessage=imageItem.getMessage();
           if(imMessage.getClientMsgId()==clientId){
               return true;
           }
       }
       return false;
    }
}
