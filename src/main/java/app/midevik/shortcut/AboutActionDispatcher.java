package app.midevik.shortcut;

import android.net.Uri;

import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsFragment;
import com.quaralia.ejs.h5applets.widget.Epth5IntroduceDialog;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.google.gson.JsonObject;

import app.applets.AppletsPageController;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.auth.remote.RemoteAuthApi;
import app.common.util.ToastUtil;
import app.fragment.PageNavigator;
import app.workbench.api.WorkbenchRepository;
import app.workbench.api.WorkbenchService;
import com.zallavo.im.ui.workbench.data.AppListResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The applet about dialog's actions: add shortcut pins the applet to the home screen, share sends it
 * as a link message, and the others act on the applet through the page that shows the dialog. The
 * add-to-frequent action shows "remove" while the app-centre detail's "added" is 1.
 */
public final class AboutActionDispatcher implements AppletsShortcutHelper.ShortcutCallback, AppletsShortcutHelper.FloatActionFilter {

    @Override
    public void onActionClick(Epth5AppletsFragment projectAppletsFragment, Epth5Bean shortcut,
                              AboutActionBean actionBean) {
        int id = actionBean.getId();
        IEpth5DetailBean detail = shortcut.epth5Detail;
        if (id == R.id.midevik_user_action_addshortcut && shortcut.epth5Detail instanceof Epth5DetailBean) {
            AppletsShortcutHelper.addShortcut(projectAppletsFragment, (Epth5DetailBean) shortcut.epth5Detail);
        } else if (id == R.id.midevik_user_action_share) {
            AppletsShortcutHelper.sendLinkMessage(projectAppletsFragment, shortcut);
        } else if (id == R.id.midevik_user_action_intro) {
            projectAppletsFragment.introduceDialog = new Epth5IntroduceDialog();
            projectAppletsFragment.introduceDialog.launchParams = projectAppletsFragment.aboutDialog.launchParams;
            projectAppletsFragment.introduceDialog.show(projectAppletsFragment.getChildFragmentManager(), "epth_introduce_dialog");
        } else if (id == R.id.midevik_user_action_addusual && detail != null) {
            boolean added = "1".equals(Epth5AppletsFragment.getAdded(projectAppletsFragment));
            (added ? RemoteAuthApi.removeCommon(detail.getAppguid()) : RemoteAuthApi.addCommon(detail.getAppguid()))
                    .compose(RxTransformers.defaultTransformer())
                    .subscribe(new JsonCallback<JsonObject>() {
                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            projectAppletsFragment.setAboutStatus(Epth5AppletsFragment.setAdded(projectAppletsFragment, added ? "0" : "1"));
                            projectAppletsFragment.toast(projectAppletsFragment.getString(added ? R.string.midevik_remove_uasual_success : R.string.midevik_add_uasual_success));
                        }
                    });
        } else if (id == R.id.midevik_user_action_addwork && detail != null) {
            // The workbench keeps its common apps as one list of app ids, so the applet's id is added to it.
            WorkbenchRepository repository = new WorkbenchRepository(WorkbenchService.ServiceFactory.INSTANCE.createService());
            repository.fetchAppList().flatMap(response -> {
                List<String> ids = new ArrayList<>(response.getDatas().getCommonApps());
                for (AppListResponse.AppListItem app : response.getDatas().getAppList()) {
                    if (detail.getName().equals(app.getName()) && !ids.contains(app.getAppId())) {
                        ids.add(app.getAppId());
                    }
                }
                return repository.setCommonApps(ids);
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> { }, e -> {
                        e.printStackTrace();
                        ToastUtil.show(e.getMessage());
                    });
        } else if ((id == R.id.midevik_setting_action_opinion || id == R.id.midevik_setting_action_problem) && detail != null) {
            PageNavigator.instance.openH5App(projectAppletsFragment, projectAppletsFragment.getString(R.string.mini_helpcenter),
                    projectAppletsFragment.getString(R.string.mini_helpcenter_add),
                    "type=" + (id == R.id.midevik_setting_action_opinion ? "1" : "0") + "&applicationguid=" + detail.getAppguid()
                            + "&applicationname=" + Uri.encode(detail.getName()), true);
        } else if (id == R.id.midevik_setting_action_reenter) {
            projectAppletsFragment.retryLoad();
            projectAppletsFragment.presenter.loadDetail();
        } else if (id == R.id.midevik_setting_action_float) {
            projectAppletsFragment.appletsWebLoader.moveToBackground();
        } else if (id == R.id.midevik_setting_action_check_update) {
            AppletsPageController applet = projectAppletsFragment.getController();
            applet.getDetailLoader().prepareUpdate(applet.isOffline(), shortcut)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(newer -> {
                        if (newer) {
                            projectAppletsFragment.presenter.loadDetail();
                        } else {
                            projectAppletsFragment.toast(projectAppletsFragment.getString(R.string.kk_check_update_latest_version));
                        }
                    }, Throwable::printStackTrace);
        }
    }

    @Override
    public boolean accept(Epth5Bean bean, AboutActionBean actionBean, JsonObject shortcutConfig) {
        if (actionBean.getId() == R.id.midevik_user_action_addusual) {
            actionBean.setSelected(shortcutConfig != null && shortcutConfig.has("added")
                    && "1".equals(shortcutConfig.get("added").getAsString()));
        }
        return true;
    }
}
