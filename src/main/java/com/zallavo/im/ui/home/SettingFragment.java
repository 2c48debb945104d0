/*
 * Builds the profile tab: a header card with the signed-in user's bold name, avatar, company name
 * and slash-joined job titles, then fixed entries (schedule, task, collect, settings, debug) and a
 * list of plugin menu items. onCreateView inflates and binds the layout once, creates the
 * presenters and asks them for user, detail and company data. The presenters answer through
 * showUserInfo, showCorpInfo and showUserDetail, which store what they get and redraw the header
 * through refreshSelfInfo and showDepartments. selfUserInfo, selfPosition and cacheCorpName are
 * saved in onSaveInstanceState and read back in onCreate, so the header can be redrawn after the
 * fragment is recreated before new data arrives.
 */
package com.zallavo.im.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.manager.ChatPluginManager;
import com.zallavo.im.manager.IMPluginManager;
import com.zallavo.im.model.common.UserDetailArea;
import com.zallavo.im.model.common.UserGenderItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.net.http.response.UpdaterResponse;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.im.ui.setting.SettingActivity;
import com.zallavo.im.ui.setting.collect.CollectActivity;
import com.zallavo.im.ui.setting.personal.PersionalInfoActivity;
import com.zallavo.im.updater.UpdaterManager;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.SettingItemView;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

import app.presenter.UserInfoPresenter;
import app.user.setting.UserSettingPresenterImp;
import app.user.setting.view.UserSettingView;
import app.common.AppGlobals;
import app.common.DefaultValueUtils;
import app.chat.view.UserInfoView;
import app.recall.FeatureSwitches;
import app.plugin.menu.PluginAdapter;
import app.plugin.action.PluginEntry;
import app.plugin.action.PluginEntryFactory;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SettingFragment extends MainBaseFragment implements UserInfoView, UserSettingView {
    @BindView(R.id.tvSelfName)
    public TextViewFit tvSelfName;
    @BindView(R.id.tvSelfPos)
    public TextViewFit tvSelfPos;
    @BindView(R.id.aivSelfAvatar)
    public AvatarImageView aivSelfAvatar;
    @BindView(R.id.tvSelfCorp)
    public TextViewFit tvSelfCorp;
    @BindView(R.id.ctSelfCard)
    public ConstraintLayout ctSelfCard;
    @BindView(R.id.sivSchedule)
    public SettingItemView sivSchedule;
    @BindView(R.id.sivEmail)
    public SettingItemView sivEmail;
    @BindView(R.id.sivTask)
    public SettingItemView sivTask;
    @BindView(R.id.sivCollect)
    public SettingItemView sivCollect;
    @BindView(R.id.sivSetting)
    public SettingItemView sivSetting;
    @BindView(R.id.sivDebug)
    public SettingItemView sivDebug;
    @BindView(R.id.pluginRecyclerView)
    public RecyclerView pluginRecyclerView;
    @BindView(R.id.view_space)
    public View viewSpace;

    /**
     * Not assigned in this class's setup code; it is filled only when UserInfoPresenter calls
     * attachPresenter, and the loads in onCreateView and onFragmentResume go through it.
     */
    public UserInfoPresenter infoPresenter;

    /**
     * Last user info received or restored; refreshSelfInfo and onFragmentResume treat it as usable
     * only when it is non-null and its uid is greater than zero.
     */
    public KKUserInfo selfUserInfo;
    public long selfUid;
    /**
     * Holds the slash-joined position text, so onCreateView can put it back on a fresh view before
     * new department data arrives.
     */
    public String selfPosition;
    public UserSettingPresenterImp momentPresenter;

    /**
     * Kept after the first inflation so that later onCreateView calls reuse the same view tree,
     * and binding, presenter creation and the version subscription happen once per fragment
     * instance.
     */
    public View rootView;
    public boolean showViewSpace = false;

    /**
     * Company name read from the corp service cache, also saved in instance state under
     * "cacheSelfCorpName".
     */
    public String cacheCorpName;

    @Override
    public void showUserInfo(KKUserInfo info) {
        // Store first, because refreshSelfInfo reads the field and not the argument.
        selfUserInfo = info;

        refreshSelfInfo();
    }

    @Override
    public void showCorpInfo(KKCorpInfo info, List<KKUserDept> deptList) {
        // A null corp info leaves the current company text, such as the cached name, in place,
        // while the departments are still applied.
        if (info != null) {
            tvSelfCorp.setText(info.getmSName());
        }
        showDepartments(deptList);

    }

    @Override
    public void showUserDetail(KKUserDetailInfo info) {
        // showDepartments returns at once when the detail has no department list.
        showDepartments(info.getDeptList());
    }

    @SuppressLint("CheckResult")
    public final void observeNewVersion() {
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed. The
        // emitted response is not read; the badge depends only on hasNewVersion at emission time,
        // and nothing here clears it.
        UpdaterManager.getIns().observerNewVersion().compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<UpdaterResponse>() {
                    @Override
                    public void accept(UpdaterResponse response) throws Exception {
                        if (UpdaterManager.getIns().hasNewVersion()) {
                            sivSetting.setUnreadText("NEW");
                        }
                    }
                });
    }


    public final void refreshSelfInfo() {
        // The cached company name is applied before the user check below, so the company line is
        // filled even when no valid user info is known yet. An empty cache keeps whatever text is
        // already shown.
        cacheCorpName = KKClient.getService(CorpService.class).getCacheSelfCorpName();
        if (!TextUtils.isEmpty(cacheCorpName)) {
            tvSelfCorp.setText(cacheCorpName);
        }

        // Without info or with a uid of zero or less, only the company line changes and the name
        // and avatar keep their previous content.
        if (selfUserInfo == null || selfUserInfo.getmUlUid() <= 0) return;

        final String name = DefaultValueUtils.orEmpty(selfUserInfo.getmSName());
        final SpannableString ss = new SpannableString(name);

        final StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
        // The bold span covers the whole string; for the name "Ana" it spans 0 to 3. An empty name
        // gives a zero-length span.
        ss.setSpan(bss, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvSelfName.setText(ss);

        // The avatar gets the name straight from the info, not the orEmpty value used for the
        // text.
        aivSelfAvatar.setAvatarInfo(selfUserInfo.getmSName(),
                selfUserInfo.getmSAvatar(),
                selfUserInfo.getmUlUid()
        );
    }

    @Override
    public void attachPresenter(UserInfoPresenter presenter) {
        this.infoPresenter = presenter;
    }

    @Override
    public void showContacts(List<ContactItemEntity> results) {

        for (int i = 0; i < results.size(); i++) {
            ContactItemEntity entity = results.get(i);
            if (entity instanceof UserDetailArea) {
                final List subItems = ((UserDetailArea) entity).getSubItems();
                for (int j = 0; j < subItems.size(); j++) {
                    ContactItemEntity item = (ContactItemEntity) subItems.get(j);
                    if (item instanceof UserGenderItem) {
                        break;
                    }
                }
            }
        }

        // Whatever the contact results hold, the header is drawn again from the stored user info.
        refreshSelfInfo();
    }

    /**
     * Joins the non-empty position names of all departments with "/". For positions "Engineer", ""
     * and "Lead" the builder holds "Engineer/Lead/", and the trailing slash is removed to give
     * "Engineer/Lead". An empty list or one with only empty names gives "", which clears the
     * label.
     */
    public final void showDepartments(List<KKUserDept> deptList) {
        if (deptList == null) return;
        final StringBuilder posNames = new StringBuilder();
        for (KKUserDept dept : deptList) {
            if (!TextUtils.isEmpty(dept.getmSPosName())) {
                posNames.append(dept.getmSPosName()).append("/");
            }
        }
        if (posNames.length() > 0)
            posNames.delete(posNames.length() - 1, posNames.length());

        // The label can be null when no view is bound; selfPosition is still updated so
        // onCreateView can apply it later.
        if (tvSelfPos != null)
            tvSelfPos.setText(posNames.toString());
        selfPosition = posNames.toString();
    }

    @Override
    public void finish() {
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Makes one plugin item per entry in the same order, so an adapter position is also an index
     * into entries. Every item but the last shows a divider: three entries give true, true, false.
     * An empty list gives an empty result.
     */
    public final List<MultiItemEntity> buildPluginItems(List<PluginEntry> entries) {
        List<MultiItemEntity> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            PluginEntry entry = entries.get(i);
            PluginAdapter.PluginItem item = new PluginAdapter.PluginItem(entry.getName(), "0", entry.getIconId());
            item.setShowDivider(i == entries.size() - 1 ? false : true);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those written in onSaveInstanceState; when that method saved nothing, the
        // gets return null and the fields stay null.
        if (savedInstanceState != null) {
            selfUserInfo = (KKUserInfo) savedInstanceState.get("userinfo");
            selfPosition = (String) savedInstanceState.get("selfPos");
            cacheCorpName = (String) savedInstanceState.get("cacheSelfCorpName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // After the first call, rootView already exists and only the code below runs again.
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.kk_fragment_me, container, false);
            ButterKnife.bind(this, rootView);
            setHasOptionsMenu(true);
            // the presenter hands itself back through setPresenter
            new UserInfoPresenter(this).start();
            momentPresenter = new UserSettingPresenterImp(this);
            observeNewVersion();
        }

        // Runs on every onCreateView, so each view creation starts a fresh load of user info, user
        // detail and settings data for the current uid.
        selfUid = KKClient.getService(AuthService.class).getUid();

        infoPresenter.loadUserInfo(selfUid);
        infoPresenter.refreshUserDetail(selfUid, true);

        momentPresenter.loadUserDetail(0, selfUid);

        if (FeatureSwitches.isCollection()) {
            sivCollect.setVisibility(View.GONE);
        }
        if (FeatureSwitches.isTask()) {
            sivTask.setVisibility(View.GONE);
        }

        // The debug entry is shown when its feature switch is on or when the auth service reports
        // a company id of 1; in every other case it is hidden.
        if (FeatureSwitches.isDebugCenter() || KKClient.getService(AuthService.class).getCid() == 1) {
            sivDebug.setVisibility(View.VISIBLE);
        } else {
            sivDebug.setVisibility(View.GONE);
        }

        if (UpdaterManager.getIns().hasNewVersion()) {
            sivSetting.setUnreadText("NEW");
        }

        sivEmail.setVisibility(View.GONE); //隐藏邮箱入口

        // The spacer is shown unless both moments switches are on. The empty-plugin branch below
        // can still hide it.
        showViewSpace = !(FeatureSwitches.isMoments() && FeatureSwitches.isMomentsVisible());
        viewSpace.setVisibility(showViewSpace ? View.VISIBLE : View.GONE);
        pluginRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<MultiItemEntity, ItemViewTagRHolder> adapter = new PluginAdapter();
        final List<PluginEntry> plugins = IMPluginManager.getIns().getMyMenuPluginToShow();
        // With no plugins, both the list and the spacer are hidden, overriding the spacer choice
        // made above, and no adapter is set.
        if (plugins.size() == 0) {
            pluginRecyclerView.setVisibility(View.GONE);
            viewSpace.setVisibility(View.GONE);
        } else {
            adapter.setNewData(buildPluginItems(plugins));
            pluginRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes plugins directly, because buildPluginItems kept the
                    // same order. Only PluginEntryFactory entries get an action; other entries
                    // ignore the click.
                    final PluginEntry entry = plugins.get(position);
                    if (entry instanceof PluginEntryFactory) {
                        final HashMap<String, String> params = new HashMap<>();
                        final KKUserInfo info = KKClient.getService(UserService.class).getSelfUserInfo();
                        // Concatenating with "" makes every value a string; a null field becomes
                        // the text "null".
                        params.put("self_name", "" + info.getmSName());
                        params.put("self_account", "" + info.getmSAccount());
                        params.put("self_uid", "" + info.getmUlUid());
                        entry.getAction().onAction(SettingFragment.this, params);
                    }
                }
            });
        }

        // Puts the saved or previously computed position text back on a view that may have just
        // been created.
        if (!TextUtils.isEmpty(selfPosition)) {
            tvSelfPos.setText(selfPosition);
        }

        return rootView;
    }

    /**
     * The view binding class attaches this handler to the view with id cvSelfCard.
     */
    @OnClick
    public void onCtSelfCardClicked() {
        startActivity(new Intent(getActivity(), PersionalInfoActivity.class));
    }

    @OnClick(R.id.sivEmail)
    public void onSivEmailClicked() {
    }

    @OnClick(R.id.sivSchedule)
    public void onSivScheduleClicked() {
        ARouter.getInstance().build("/act/schedule/scheduleList").navigation();
    }

    @OnClick(R.id.sivDebug)
    public void onDebugClick() {
        Intent intent = new Intent();
        // An implicit intent by action name, limited to this app's own package, so only a matching
        // activity inside the app can receive it.
        intent.setAction("kook.debug");
        intent.setPackage(AppGlobals.appContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.sivTask)
    public void onSivTaskClicked() {
        ChatPluginManager.getInstance().createTask(getActivity());
    }

    @OnClick(R.id.sivCollect)
    public void onSivCollectClicked() {
        startActivity(new Intent(getActivity(), CollectActivity.class));
    }

    @OnClick(R.id.sivSetting)
    public void onSivSettingClicked() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // With valid stored info only the header is redrawn; otherwise both loads are started
        // again for the uid the auth service currently reports.
        if (selfUserInfo != null && selfUserInfo.getmUlUid() > 0) {
            refreshSelfInfo();
        } else {
            infoPresenter.loadUserInfo(KKClient.getService(AuthService.class).getUid());
            infoPresenter.refreshUserDetail(KKClient.getService(AuthService.class).getUid(), true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every item on each prepare, so this tab shows no options menu items even though
        // setHasOptionsMenu(true) was called.
        menu.clear();
    }

    @Override
    public String getUid3() {
        // Returns the language code of the default locale, for example "en".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved without user info, so the position and company name are not kept in
        // that case either.
        if (selfUserInfo != null) {
            outState.putParcelable("userinfo", selfUserInfo);
            outState.putString("selfPos", selfPosition);
            outState.putString("cacheSelfCorpName", cacheCorpName);
        }
    }
}
