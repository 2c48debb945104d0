/*
 * Compares with plain String.compareTo, so the order follows UTF-16 code units and is
 * case-sensitive. Users without a short name become "" and sort ahead of every named user.
 */
package app.choose.list;

import android.text.TextUtils;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<KKUserInfo> {

    public int compare(KKUserInfo o1, KKUserInfo o2) {
        //按姓名拼音简写排序，空值视为空串
        String pinyinName1 = o1.getmSNameOfShortPy();
        String pinyinName2 = o2.getmSNameOfShortPy();
        if (TextUtils.isEmpty(pinyinName1)) {
            pinyinName1 = "";
        }
        if (TextUtils.isEmpty(pinyinName2)) {
            pinyinName2 = "";
        }
        return pinyinName1.compareTo(pinyinName2);
    }
}
