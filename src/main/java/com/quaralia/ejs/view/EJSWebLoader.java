package com.quaralia.ejs.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * The activity that shows one offline H5 page: the {@link EJSBean} comes in the "bean" extra (or
 * from the saved state after the process was reclaimed) and is shown by an {@link EJSFragment} in
 * R.id.baseContent, which brings its own navigation bar. Subclasses (the applet loader) choose
 * the beans and the fragment through {@link #loadBeans} and {@link #addFragment}.
 */
public class EJSWebLoader extends FrmBaseActivity {

    public EJSBean bean;

    /** The page fragment in R.id.baseContent. */
    public EJSFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBeans(savedInstanceState);
        if (bean == null) {
            return;
        }
        // The fragment's own navigation bar stands in for the activity's.
        pageControl.getNavBar().hide();
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.baseContent);
        setLayout(content);
        Fragment restored = savedInstanceState == null ? null
                : getSupportFragmentManager().findFragmentById(R.id.baseContent);
        if (restored instanceof EJSFragment) {
            fragment = (EJSFragment) restored;
        } else {
            addFragment(R.id.baseContent);
        }
    }

    /**
     * Reads the page bean, saved state first; without one the page can't be shown and closes.
     */
    public void loadBeans(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }
        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    /** Adds the page fragment for {@link #bean} to the container {@code id}. */
    public void addFragment(int id) {
        fragment = EJSFragment.newInstanceDefault(bean);
        getSupportFragmentManager().beginTransaction().add(id, fragment).commit();
    }

    /**
     * Whether the back key goes to the page first (its OnClickNbBack listener, then its web
     * history); when not, the key closes this activity.
     */
    public boolean canGoBack() {
        return fragment != null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && canGoBack() && fragment != null) {
            fragment.onNbBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Closes this activity at once, past any finish() that a subclass routes elsewhere. */
    public void closeLoader() {
        super.finish();
    }

    /** Closes the page when its applet is updated or shut down. */
    public void finishPage() {
        finish();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
    }
}
