package app.modules.portal.router.func;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.zallavo.im.ui.qrcode.decode.CaptureActivity;

import app.ui.style.NavigationHelper;

/**
 * The scan entry ("/func/scan", the message centre's "scan" item): opens the camera scanner, whose
 * decoded text goes to the app's own result handling.
 */
@Func(path = "/func/scan")
public class ScanFunc implements IFunc {
    @Override
    public void invoke(@Nullable Object source, @NonNull AbsMate routeMeta, @NonNull Bundle bundle) {
        Context context = NavigationHelper.getContext3(source);
        if (context instanceof Activity) {
            CaptureActivity.start((Activity) context);
        }
    }
}
