/*
 * Extends the contact detail view after the parent has drawn the user info. It adds a gender tag
 * icon and a work-status label led by a small colored dot, both taken from the presenter's
 * user-info map. Nothing is added unless the presenter is the matching subclass and the map
 * exists.
 */
package com.quaralia.dzt.view;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.dzt.presenter.EpointContactDetailPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;

import app.home2.WorkStatusManager;
import com.platform.common.util.device.DensityUtils;

import java.util.Map;

@Route(path = "/activity/ContactDetailActivity/new")
public class EpointContactDetailActivity extends ContactDetailActivity {
    public ImageView sexIcon;
    public TextView workStateText;

    @Override
    public void showUserInfo() {
        super.showUserInfo();
        // The instanceof test also fails for null, so this one check is enough for the cast below.
        if (presenter == null || !(presenter instanceof EpointContactDetailPresenter)) {
            return;
        }
        Map<String, String> map = ((EpointContactDetailPresenter) presenter).getModel().getUserInfo();
        if (map == null) {
            return;
        }
        sexIcon = findViewById(R.id.ivSex);
        String sex = map.get("sex");
        // The sex value is compared with the localized "man" and "woman" strings; any other value
        // leaves the icon unchanged.
        if (TextUtils.equals(pageControl.getContext().getString(R.string.contact_man), sex)) {
            sexIcon.setImageResource(R.mipmap.img_boy_tag);
        } else if (TextUtils.equals(pageControl.getContext().getString(R.string.contact_woman), sex)) {
            sexIcon.setImageResource(R.mipmap.img_girl_tag);
        }

        workStateText = findViewById(R.id.tv_workState);
        // Defaults to "在岗" when the map has no userstatustext key.
        String workState = "在岗";
        if (map.containsKey("userstatustext")) {
            workState = map.get("userstatustext");
        }
        workStateText.setText(workState);

        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        // The status text picks the dot color string, which Color.parseColor turns into a color
        // int.
        String color = WorkStatusManager.INSTANCE.getIconColor(workState);
        shapeDrawable.getPaint().setColor(Color.parseColor(color));
        // setCompoundDrawables uses the drawable's own bounds, so they must be set: a 6dp circle
        // with a 4dp gap before the text.
        shapeDrawable.setBounds(0, 0, DensityUtils.dp2px(6), DensityUtils.dp2px(6));
        workStateText.setCompoundDrawablePadding(DensityUtils.dp2px(4));
        workStateText.setCompoundDrawables(shapeDrawable, null, null, null);
    }
}
