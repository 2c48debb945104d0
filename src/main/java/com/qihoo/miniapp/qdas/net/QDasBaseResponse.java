/*
 * Gson-mapped status fields shared by QDas responses; ResponseErrorFunc reads success and
 * errorMsg.
 */
package com.qihoo.miniapp.qdas.net;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QDasBaseResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("errorMsg")
    public String errorMsg;

    @SerializedName("errorNo")
    public int errorNo;

}
