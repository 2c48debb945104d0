package com.zallavo.friendcircle.net.response;

import androidx.annotation.Keep;

import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * Base of the moments API answers: the server's err_code / err_msg envelope, checked by
 * ResponseCheckFunc before the data is read.
 */
@Keep
public class CircleBaseResponse extends BaseResponse {
}
