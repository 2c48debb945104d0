/*
 * Draws one app cell in the common-app grid: its add or remove label, its logo and its name. The
 * logo is loaded through FrescoImageHelper using the app's logo media id and the current user's
 * uid.
 */
package workbench.adapter;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.im.ui.workbench.data.WorkbenchAppGroupItem;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import image.avatar.FrescoImageHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommonAppItemAdapter extends BaseQuickAdapter<WorkbenchAppGroupItem,BaseViewHolder> {

    public CommonAppItemAdapter() {
        super(R.layout.item_common_app_group_item, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable WorkbenchAppGroupItem item) {
        if (item == null) return;

        // Exactly one label is visible: add for an app not yet common, remove for one already
        // common.
        helper.setGone(R.id.txt_add, !item.isCommonApp());
        helper.setGone(R.id.txt_remove, item.isCommonApp());

        final SimpleDraweeView sdvApp = (SimpleDraweeView) helper.getView(R.id.sdv_app);

        final Drawable defaultIcon = ContextCompat.getDrawable(sdvApp.getContext(), R.drawable.ic_default_app);
        String logoMediaId = item.getLogoMediaId();
        // The current uid is read from the AuthService returned by KKClient; the cast assumes
        // getService returns that type.
        Object service = KKClient.getService(AuthService.class);
        FrescoImageHelper.setImage(sdvApp, logoMediaId, ((AuthService) service).getUid(), defaultIcon);
        helper.setText(R.id.txt_app_name, item.getName());
    }
}
