package com.qihoo.miniapp.ui.widget.bottomPhotoView.util;

/**
 * 掩码开启和校验
 * <br />用于对比大于1的数变为2的次幂，达成掩码修改和校验
 */
public class MaskUtils {

    /**
     * 掩码修改
     * @param curMask 当前mask
     * @return 新mask
     */
    public static int addMask(int curMask, int dTypeMask) {
        return curMask | dTypeMask;
    }

    /**
     * 掩码校验
     *
     * @param mask       要校验的mask
     * @param dTypeMask  目标tag
     * @return
     */
    public static boolean hasValidMask(long mask, int dTypeMask) {
        // A tag with several bits matches when any one of them is set in mask.
        return (mask & dTypeMask) > 0;
    }
}
