package ec.ui.floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaralia.ec.view.ECWebActivity;

import java.util.ArrayList;

import app.floating.AppletFloatingItem;
import app.floating.FloatingManager;

/**
 * The dialog that the floating panel opens: one row per applet kept as a floating item. A row
 * reopens its applet page; its close mark removes the item and saves the rest.
 */
public class FloatingDialog extends Dialog {

    public final Activity activity;
    public final LinearLayout list;

    public FloatingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        list.setPadding(pad, pad, pad, pad);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);
        setContentView(scrollView);
        setCanceledOnTouchOutside(true);
        fillItems();
    }

    public void fillItems() {
        list.removeAllViews();
        for (AppletFloatingItem item : new ArrayList<>(FloatingManager.INSTANCE.getFloatingItems().values())) {
            list.addView(createRow(item));
        }
    }

    public View createRow(final AppletFloatingItem item) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, dp(8), 0, dp(8));

        ImageView icon = new ImageView(activity);
        Bitmap bitmap = item.getIcon();
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
        row.addView(icon, new LinearLayout.LayoutParams(dp(36), dp(36)));

        TextView name = new TextView(activity);
        name.setText(itemName(item));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setPadding(dp(12), 0, dp(12), 0);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setPadding(dp(8), 0, dp(8), 0);
        close.setOnClickListener(v -> removeItem(item));
        row.addView(close);

        row.setOnClickListener(v -> openItem(item));
        return row;
    }

    public void openItem(AppletFloatingItem item) {
        Intent intent = new Intent(activity, ECWebActivity.class);
        Bundle extras = item.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("pageUrl", item.getPageUrl());
        intent.putExtra("appId", item.getAppId());
        activity.startActivity(intent);
        dismiss();
    }

    public void removeItem(AppletFloatingItem item) {
        FloatingManager.INSTANCE.getFloatingItems().remove(item.getAppId());
        FloatingManager.INSTANCE.saveFloatingData();
        if (FloatingManager.INSTANCE.getFloatingItems().isEmpty()) {
            FloatingManager.INSTANCE.getVisibleLiveData().postValue(false);
            dismiss();
        } else {
            fillItems();
        }
    }

    public static String itemName(AppletFloatingItem item) {
        Bundle extras = item.getExtras();
        String name = extras == null ? null : extras.getString("title");
        if (TextUtils.isEmpty(name) && extras != null) {
            name = extras.getString("name");
        }
        if (TextUtils.isEmpty(name) && item.getDetailEntity() != null) {
            name = item.getDetailEntity().getName();
        }
        return TextUtils.isEmpty(name) ? item.getAppId() : name;
    }

    public int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
