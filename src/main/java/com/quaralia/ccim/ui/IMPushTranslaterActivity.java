/*
 * Works as an invisible relay for push messages. It makes its window fully transparent, sends a
 * view intent carrying all its extras to a push detail URI with a custom scheme built from the
 * app's package name, and finishes at once.
 */
package com.quaralia.ccim.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class IMPushTranslaterActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams p = getWindow().getAttributes();//获取窗口当前的参数值
        p.alpha = 0f;//设置本身透明度
        getWindow().setAttributes(p);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("epointpush://" + getPackageName() + "/push_detail"));
        // Copies every extra from the launching intent onto the forwarded one.
        intent.putExtras(getIntent());
        startActivity(intent);

        // Finishing right away keeps this relay off the back stack.
        finish();
    }
}
