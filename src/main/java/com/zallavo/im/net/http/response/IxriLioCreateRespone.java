package com.zallavo.im.net.http.response;

import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * Answer of the request that starts a force call ("ring"); callers read only its error code.
 */
public class IxriLioCreateRespone extends BaseResponse {
}
