/*
 * Integer result codes, with a lookup that turns each one into a short text tag.
 */
package com.qihoo.miniapp.core;

/**
 * @Description: ErrCodeUtil
 */

public class ErrCodeUtil {
    /**
     * Every error code is negative and SUCCEED is zero, so any negative value here is an error.
     */
    public static final int ERROR_INTERNAL = -100; //内部错误
    public static final int PARAM_ERR = -10; //参数错误
    public static final int PARAM_EMPTY = -1; //参数为空
    public static final int PARAM_ILLEGAL = -2; //参数非法
    public static final int PARAM_INVALID = -3; //参数无效
    public static final int SUCCEED = 0; //成功
    public static final int FAILED = -1001; //api调用失败

    /**
     * The code is matched exactly, and any value without a case, such as 7, returns "unknown_err".
     */
    public static String getErrMessage(int errCode){
        switch (errCode){
            case PARAM_EMPTY:
                return "param_empty";
            case ERROR_INTERNAL:
                return "internal_err";
            case PARAM_ERR:
                return "param_err";
            case PARAM_ILLEGAL:
                return "param_illegal";
            case PARAM_INVALID:
                return "param_invalid";
            case SUCCEED:
                return "succeed";
            default:
                return "unknown_err";
        }
    }
}
