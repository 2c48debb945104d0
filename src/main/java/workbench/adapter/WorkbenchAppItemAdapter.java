/*
 * Draws one app cell in a workbench group grid, showing either the built-in add icon or the app's
 * logo, followed by the app's name.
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

public final class WorkbenchAppItemAdapter extends BaseQuickAdapter<WorkbenchAppGroupItem,BaseViewHolder> {

    public WorkbenchAppItemAdapter() {
        super(R.layout.item_workbench_app_group_item, null);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable WorkbenchAppGroupItem item) {
        if (item == null) return;
        final SimpleDraweeView sdvApp = (SimpleDraweeView) helper.getView(R.id.sdv_app);
        if (item.isAdd()) {
            sdvApp.setImageURI("res:///" + R.drawable.ic_workbench_add);
        } else {
            final Drawable defaultIcon = ContextCompat.getDrawable(sdvApp.getContext(), R.drawable.ic_default_app);

            String logoMediaId = item.getLogoMediaId();
            Object service = KKClient.getService(AuthService.class);
            FrescoImageHelper.setImage(sdvApp, logoMediaId, ((AuthService) service).getUid(), defaultIcon);
        }
        // The name is set in both branches, including for the add cell.
        helper.setText(R.id.txt_app_name, item.getName());
    }
}
