package com.zallavo.im.model.chatfile;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

/**
 * The date header above the videos of one day in the chat's video list (see ChatVideoItem).
 */
public class ChatVideoHeaderItem implements MultiItemEntity {

    public static final int HEADER = 1;

    public String name;

    public ChatVideoHeaderItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        return HEADER;
    }
}
