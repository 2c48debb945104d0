/*
 * A boot screen whose buttons continue, reset, update or exit the app, each handing the work to
 * AppBootDelegate. When the update flag resource is on, it fetches the update description once at
 * creation. It enables the update button only if a bean arrives whose plugin APK version differs
 * from the installed versionName. All subscriptions go into compositeDisposable, which is cleared
 * when the activity is destroyed, and the back key is ignored.
 */
package com.quaralia.appboot.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.appboot.R;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.databinding.ActivityAppBootBinding;
import com.quaralia.appboot.utils.AppBootDelegate;
import com.quaralia.appboot.widget.LoadingDialog;

import app.log.LogTags;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AppBootActivity extends AppCompatActivity {

    public ActivityAppBootBinding binding;
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Stays null until the update check emits, or for good when the check is disabled; the update
     * click handler treats null as a failure and toasts.
     */
    public AppBootUpdateJsonBean updateBean;
    public LoadingDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityAppBootBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        if (getResources().getBoolean(R.bool.appboot_update_enabled)) {
            // Runs before initView, but it only touches the enabled state of tvUpdateApp, which
            // already exists once the binding is inflated.
            checkUpdate();
        }
        initView();
    }

    @Override
    public void onDestroy() {
        // Disposed before super so that a late emission cannot reach the binding of a destroyed
        // activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void checkUpdate() {
        String tempVersionName;
        try {
            tempVersionName = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // With an empty fallback, any bean whose version is non-empty differs from it, so the
            // update button becomes enabled.
            tempVersionName = "";
        }
        final String versionName = tempVersionName;
        Disposable disposable = AppBootDelegate.INSTANCE.checkDownloadJson()
                .subscribe(
                        updateJsonBean -> {
                            updateBean = updateJsonBean;
                            LogTags.e(() -> beanToObject(updateJsonBean));
                            // For example, installed "1.2" and bean "1.3" enable the button, and
                            // bean "1.2" disables it; on error only the log runs and the button
                            // keeps its layout state.
                            binding.tvUpdateApp.setEnabled(updateJsonBean != null && !TextUtils.equals(updateJsonBean.getPluginApkVersion(), versionName));
                        },
                        throwable -> LogTags.e(() -> throwableToObject(throwable))
                );
        compositeDisposable.add(disposable);
    }

    private void toast() {
        Toast.makeText(getApplication(), R.string.appboot_load_fail, Toast.LENGTH_SHORT).show();
    }

    public void initView() {
        binding.tvResetApp.setEnabled(getResources().getBoolean(R.bool.appboot_reset_enabled));
        binding.tvExitApp.setEnabled(getResources().getBoolean(R.bool.appboot_exit_enabled));
        binding.tvContinue.setOnClickListener(v -> AppBootDelegate.INSTANCE.launchContinue(AppBootActivity.this, "continue"));
        binding.tvResetApp.setOnClickListener(v -> AppBootDelegate.INSTANCE.resetApp());
        binding.tvUpdateApp.setOnClickListener(v -> {
            if (updateBean == null) {
                toast();
                return;
            }
            if (!AppBootDelegate.INSTANCE.tryDownloadFromThirdPartyBrowser(AppBootActivity.this, updateBean)) {
                toast();
            }
        });
        binding.tvExitApp.setOnClickListener(v -> AppBootDelegate.INSTANCE.exitApp(AppBootActivity.this));
        // Built non-cancelable, so neither the back key nor a touch outside can dismiss it once
        // shown.
        this.dialog = new LoadingDialog.Builder(this)
                .setMessage(getString(R.string.appboot_loading))
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Hands the bean back unchanged as Object for the LogTags supplier.
     */
    public static Object beanToObject(AppBootUpdateJsonBean b) {
        return b;
    }

    public static Object throwableToObject(Throwable t) {
        return t;
    }
}
