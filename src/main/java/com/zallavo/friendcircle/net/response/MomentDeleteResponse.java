/*
 * Response that adds a single moment_id field to the shared base response.
 */
package com.zallavo.friendcircle.net.response;

import com.google.gson.annotations.SerializedName;

public class MomentDeleteResponse extends CircleBaseResponse{
    @SerializedName("moment_id")
    public String moment_id;
}
