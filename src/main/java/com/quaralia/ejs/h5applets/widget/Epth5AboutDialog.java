/*
 * Fills AboutDialog with one mini-program's data. In onCreateView, loadActions filters that
 * program's actions and splits them by type. initViews shows the icon and name, hides the right
 * tip, and makes the title open the about page. It also asks the controller's detail loader, off
 * the main thread, whether an update is prepared, and marks the check-update setting item to
 * match. epth5Bean and applet are public fields set by the caller; with applet null the update
 * check is skipped.
 */
package com.quaralia.ejs.h5applets.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;
import com.google.gson.JsonObject;

import app.common.AppContext;
import app.common.util.ToastUtil;
import app.midevik.shortcut.AppletsShortcutHelper;
import app.applets.AppletsPageController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Deprecated
public class Epth5AboutDialog extends AboutDialog {

    public CompositeDisposable disposables;
    public Epth5Bean epth5Bean;
    public AppletsPageController applet;

    @Override
    public void initViews(@NonNull View view) {
        super.initViews(view);
        // The container is created here and nulled in onDestroyView; a disposed
        // CompositeDisposable would dispose anything later added to it, so a new view needs a
        // fresh one.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        loadCheckUpdateState();

        IEpth5DetailBean detailBean;
        // Icon and name are shown only when the detail is an Epth5DetailBean; a null bean or any
        // other detail type shows an error toast instead.
        if (epth5Bean != null && (detailBean = epth5Bean.epth5Detail) instanceof Epth5DetailBean) {
            Epth5DetailBean detail = (Epth5DetailBean) detailBean;
            Glide.with(this).load(detail.getIcon()).into(iconView);
            titleView.setText(detail.getName());
        } else {
            ToastUtil.show(AppContext.getContext().getString(R.string.midevik_load_bean_error));
        }

        hideRightTip();
        setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The about page opens only when a bean exists, but the dialog is dismissed either
                // way.
                if (epth5Bean != null) {
                    Epth5AppletsAboutActivity.go(getActivity(), epth5Bean);
                }
                dismiss();
            }
        });
    }

    public void loadCheckUpdateState() {
        if (applet != null) {
            // prepareUpdate runs on the io scheduler, and its Boolean result is delivered on the
            // main thread before it touches the adapter.
            Disposable disposable = applet.getDetailLoader().prepareUpdate(applet.isOffline(), epth5Bean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean selected) {
                    AboutActionBean bean = null;
                    try {
                        // first throws when no item has the check-update id; the catch leaves bean
                        // null, so nothing changes.
                        bean = CollectionsKt.first(settingActions, it -> it.getId() == R.id.midevik_setting_action_check_update);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bean != null) {
                        bean.setSelected(selected);
                        if (settingActionAdapter != null) {
                            // Only the matched item's position is refreshed.
                            settingActionAdapter.notifyItemChanged(settingActions.indexOf(bean));
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
            // If the view was already destroyed and disposables is null, this subscription is not
            // tracked.
            if (disposables != null)
                disposables.add(disposable);
        }
    }

    public void hideRightTip() {
        rightTipLayout.setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadActions();
        return view;
    }

    public void loadActions() {
        // Both lists are cleared first so that a repeated onCreateView does not add duplicate
        // actions.
        userActions.clear();
        settingActions.clear();
        List<AboutActionBean> actions = AppletsShortcutHelper.getActions(epth5Bean);
        List<AboutActionBean> filtered;
        AppletsShortcutHelper.FloatActionFilter floatAdapter = AppletsShortcutHelper.getFloatAdapter();
        AppletsShortcutHelper.FloatActionFilter adapter = floatAdapter;
        if (adapter != null) {
            // When a float filter is registered, each action is kept only if the filter accepts
            // it; every call gets a new empty JsonObject.
            filtered = CollectionsKt.filter(actions, it -> adapter.accept(epth5Bean, it, new JsonObject()));
        } else {
            filtered = actions;
        }
        // 按类型拆分：0 为用户操作，1 为设置操作
        userActions.addAll(CollectionsKt.filter(filtered, it -> it.getType() == 0));
        settingActions.addAll(CollectionsKt.filter(filtered, it -> it.getType() == 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }
}
