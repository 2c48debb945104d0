package com.raldetra.net.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * Gson-mapped reply to a ping that adds a room_id field to what BaseResponse maps.
 */
public class PingResponse extends BaseResponse {
    @SerializedName("room_id")
    public String room_id;

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
