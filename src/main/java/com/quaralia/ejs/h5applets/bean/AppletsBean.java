/*
 * Converts a base applet record into this subclass. An instance that already is one is returned as
 * is, a null input gives an empty one, and anything else is copied field by field.
 */
package com.quaralia.ejs.h5applets.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.midevik.bean.Epth5Bean;

public class AppletsBean extends Epth5Bean {
    /**
     * 将基类转为子类，有就直接强转，没有就新建一个子类。
     */
    @NonNull
    public static AppletsBean fromEpth5Bean(@Nullable Epth5Bean bean) {
        // The cast returns the same object, so any later change to the result also changes the
        // caller's bean.
        if (bean instanceof AppletsBean) {
            return (AppletsBean) bean;
        }
        AppletsBean result = new AppletsBean();
        if (bean != null) {
            result.extraData = bean.extraData;
            result.path = bean.path;
            result.epth5UriBean = bean.epth5UriBean;
            result.epth5Detail = bean.epth5Detail;
        }
        return result;
    }
}
