package com.quaralia.ejs.h5applets.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The about page of an offline applet, opened from its about dialog: icon, name, version and
 * description of the applet's detail.
 */
public class Epth5AppletsAboutActivity extends FrmBaseActivity {

    public static void go(Context context, Epth5Bean bean) {
        if (context == null || bean == null) {
            return;
        }
        Intent intent = new Intent(context, Epth5AppletsAboutActivity.class);
        intent.putExtra("epth5bean", bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.midevik_applets_about_activity);
        setTitle(getString(R.string.midevik_about_title));
        Epth5Bean bean = (Epth5Bean) getIntent().getSerializableExtra("epth5bean");
        if (bean == null) {
            finish();
            return;
        }
        TextView nameView = findViewById(R.id.tv_name);
        TextView versionView = findViewById(R.id.tv_version);
        TextView desView = findViewById(R.id.tv_des);
        ImageView iconView = findViewById(R.id.iv_icon);
        IEpth5DetailBean detail = bean.epth5Detail;
        nameView.setText(detail != null ? detail.getName() : bean.getName());
        if (detail != null) {
            versionView.setText(detail.getVersion());
        }
        if (detail instanceof Epth5DetailBean) {
            Epth5DetailBean full = (Epth5DetailBean) detail;
            desView.setText(full.getDes());
            Glide.with(this).load(full.getIcon()).into(iconView);
        }
    }
}
