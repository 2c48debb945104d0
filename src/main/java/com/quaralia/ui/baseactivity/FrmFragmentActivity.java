package com.quaralia.ui.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that shows one fragment, named by its class, with the given arguments.
 */
public class FrmFragmentActivity extends FrmBaseActivity {

    public static final String FRAGMENT_CLASS = "fragmentClass";
    public static final String FRAGMENT_ARGS = "fragmentArgs";

    public static void go(Context context, Class<? extends Fragment> fragmentClass) {
        go(context, fragmentClass, null);
    }

    public static void go(Context context, Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FrmFragmentActivity.class);
        intent.putExtra(FRAGMENT_CLASS, fragmentClass.getName());
        intent.putExtra(FRAGMENT_ARGS, args);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        FrameLayout container = new FrameLayout(this);
        container.setId(com.quaralia.ui.R.id.content_layout);
        setLayout(container);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(FRAGMENT_CLASS));
            fragment.setArguments(getIntent().getBundleExtra(FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }
}
