/*
 * Places a phone call once the phone permissions are granted, and on multi-SIM devices lets the
 * user pick the SIM from a list dialog.
 */
package app.home2;

import android.content.Context;
import android.content.DialogInterface;

import app.base.device.DeviceUtil;
import app.common.PermissionUtil;
import lib.common.core.frame.device.ScreenUtils;
import framework.core.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;

public class PhoneCallHelper {
    /**
     * 拨打电话
     */
    public static void callNumber(Context context, String number){
        // 分别申请或整体申请电话相关权限
        boolean isRequestPermission = DeviceUtil.needRequestSeparately();
        // Each missing permission gets its own request, and if either one was requested the method
        // returns without calling, so the caller has to invoke it again after the user grants
        // them.
        if (isRequestPermission){
            boolean permission = false;
            if (!PermissionUtil.checkPermission(context, new String[]{"android.permission.READ_PHONE_STATE"})){
                PermissionUtil.startRequestPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"}, PermissionUtil.REQUEST_CODE_PHONE);
                permission = true;
            }
            if (!PermissionUtil.checkPermission(context, new String[]{"android.permission.CALL_PHONE"})){
                PermissionUtil.startRequestPermissions(context, new String[]{"android.permission.CALL_PHONE"}, PermissionUtil.REQUEST_CODE_PHONE);
                permission = true;
            }
            if (permission){
                return;
            }
        } else {
            // Otherwise the whole PERMISSION_PHONE group is requested at once, with the same early
            // return.
            if (!PermissionUtil.checkPermission(context, PermissionUtil.PERMISSION_PHONE)){
                PermissionUtil.startRequestPermissions(context, PermissionUtil.PERMISSION_PHONE, PermissionUtil.REQUEST_CODE_PHONE);
                return;
            }
        }
        if (ScreenUtils.isMultiSim(context)){
            String[] sims = ScreenUtils.getSimOperatorNames(context);
            // With no operator names there is nothing to list, so the call goes out without a SIM
            // choice.
            if (sims==null) {
                ScreenUtils.call(context, number);
            } else {
                // i is the 1-based position shown to the user and j the array index; an entry
                // equal to the one operator name checked is replaced by a Chinese label plus i, so
                // a matching second entry ends in "2".
                int i=1,j=0;
                for (String string : sims) {
                    if ("China Unicom".equals(string)) {
                        sims[j] = "中国联通"+i;
                    }
                    j++;i++;
                }

                DialogUtil.showListDialog(context,context.getString(R.string.pick_sim), true,
                        sims, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clicked list position is used directly as the SIM index,
                                // which works because sims keeps its original order.
                                ScreenUtils.callWithSim(context, which, number);
                            }
                        });
            }
        } else {
            ScreenUtils.call(context, number);
        }
    }
}
