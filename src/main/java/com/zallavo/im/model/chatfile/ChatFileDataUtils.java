/*
 * Turns a chat's message list into grouped rows for chat-file galleries. Videos become a flat
 * adapter list, with a header entity inserted whenever the formatted date changes. Images are
 * packed into ChatImageListItem rows of at most IMAGE_ROW_COUNT items with the same date. Equal
 * dates merge only when adjacent, so unsorted input repeats headers and splits rows.
 */
package com.zallavo.im.model.chatfile;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElemType;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;

import app.common.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatFileDataUtils {
    /**
     * Row width for image grids. Once a row holds this many items, the next image opens a new row.
     */
    public static final int IMAGE_ROW_COUNT = 4;

    public static List<MultiItemEntity> converToVideoList(List<IMMessage> messages) {
        List<MultiItemEntity> entities = new ArrayList<>();
        String tempHeader = null;
        for (IMMessage msg : messages) {
            // Only messages of type 6 become video items. Every other type is skipped, and it
            // neither adds a header nor resets tempHeader.
            if(msg.getMsg().getmMsgType()!=6){
                continue;
            }
            // Grouping compares the formatted string, not the raw timestamp. Example: three
            // consecutive messages formatting to A, A, B give header A, item, item, header B,
            // item.
            String time = TimeFormatUtils.formatRelativeDateTime((int) msg.getTimestamp());
            if (!TextUtils.equals(tempHeader, time)) {
                tempHeader = time;
                entities.add(new ChatVideoHeaderItem(time));
            }
            ChatVideoItem videoItem = new ChatVideoItem();
            videoItem.setMessage(msg);
            entities.add(videoItem);
        }
        return entities;
    }

    public static List<ChatImageListItem> getAllChatImags(List<IMMessage> messages) {
        List<ChatImageListItem> datas = new ArrayList<>();
        ChatImageListItem listItem = null;
        for (IMMessage msg : messages) {
            // Types 4, 19 and 20 are kept. Type 4 gives one image per message; types 19 and 20
            // give one image per image element they hold.
            if (msg.getMsg().getmMsgType() != 4&&
                    msg.getMsg().getmMsgType() != 19&&
                    msg.getMsg().getmMsgType() != 20) {
                continue;
            }
            if (msg.getMsg().getmMsgType() == 19||
                    msg.getMsg().getmMsgType() == 20) {
               for(int i=0;i<msg.getAllElement().size();i++){
                   KKElement kkElement=msg.getAllElement().get(i);
                   if(kkElement.getType()==KKElemType.img){
                       List<KKElement> replaceList=new ArrayList<>();
                       // A message with two image elements yields two ImageItems, each from a
                       // clone whose list starts with one of them. That element also stays at its
                       // original position, so it appears twice in the clone.
                       IMMessage clse=msg.clone();
                       replaceList.add(kkElement);
                       replaceList.addAll(msg.getAllElement());//让图片处于第一个，ImageItem读取的是第一个元素
                       clse.replaceAllElement(replaceList);
                       ImageItem imageItem = new ImageItem(clse);
                       // Opens a new row for the first image, when the current row is full, or
                       // when the date differs. Example: five same-date images give rows of 4 and
                       // 1; a date change after two gives rows of 2 and 3.
                       if (listItem == null || listItem.size() == IMAGE_ROW_COUNT || !listItem.getDate().equals(imageItem.getDate())) {
                           listItem = new ChatImageListItem(imageItem.getDate());
                           datas.add(listItem);
                       }
                       listItem.addImageItem(imageItem);
                   }
               }
            } else if (msg.getMsg().getmMsgType() == 4) {
                ImageItem imageItem = new ImageItem(msg);
                if (listItem == null || listItem.size() == IMAGE_ROW_COUNT || !listItem.getDate().equals(imageItem.getDate())) {
                    listItem = new ChatImageListItem(imageItem.getDate());
                    datas.add(listItem);
                }
                listItem.addImageItem(imageItem);
            }

        }
        return datas;
    }

    /**
     * Same row packing as getAllChatImags, but only type 4 messages count; types 19 and 20 are
     * skipped.
     */
    public static List<ChatImageListItem> getChatImags(List<IMMessage> messages) {
        List<ChatImageListItem> datas = new ArrayList<>();
        ChatImageListItem listItem = null;
        for (IMMessage msg : messages) {
            if (msg.getMsg().getmMsgType() != 4) {
                continue;
            }
            ImageItem imageItem = new ImageItem(msg);
            if (listItem == null || listItem.size() == IMAGE_ROW_COUNT || !listItem.getDate().equals(imageItem.getDate())) {
                listItem = new ChatImageListItem(imageItem.getDate());
                datas.add(listItem);
            }
            listItem.addImageItem(imageItem);
        }
        return datas;
    }
}
