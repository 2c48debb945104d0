/*
 * Create-call response that adds a data string to the shared status fields.
 */
package com.qihoo.miniapp.qdas.net;

import com.google.gson.annotations.SerializedName;

public class CreateQDasMiniAppResponse extends QDasBaseResponse {

    @SerializedName("data")
    public String data;
}
