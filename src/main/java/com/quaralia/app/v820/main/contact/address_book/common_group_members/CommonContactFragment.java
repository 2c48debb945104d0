/*
 * Shows a paged list of common contacts, ten per request, with pull-to-refresh and load-more.
 * onActivityCreated registers for EventBus and inflates the binding. It then calls initView to
 * build the status page, the adapter and the listeners, creates the presenter and calls reload.
 * This order matters because reload uses both the adapter and the presenter. reload and load-more
 * both hand a page index and "10" to the presenter, whose callback calls showContacts and then
 * finishRefresh. A main-thread event with code 3131 triggers reload.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import lib.common.app.databinding.ContactFragmentBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.ImManager;
import lib.common.app.view.main.contact.book.commoncontact.ChatOpenCallback;
import app.image.util.ViewStyleUtils;
import app.event.AppEvent;
import app.router2.Router;
import frame.lib.ui.page.control.ListLayoutHelper;
import framework.platform.ui.util.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/commonContactFragment")
public class CommonContactFragment extends FrmBaseFragment {

    public ContactFragmentBinding binding;
    /**
     * Shared by reference with the adapter; pages are appended here and the adapter is then
     * notified.
     */
    public final List<UsualFixBean> contacts = new ArrayList<>();
    public CommonContactAdapter adapter;
    public CommonContactPresenter presenter;

    /**
     * Zero-based page index, sent to the presenter as a string.
     */
    public int page = 0;

    /**
     * Clears the rows before requesting page 0, so an empty first page or a failure shows the
     * empty status over an empty list.
     */
    public void reload(){
        page = 0;
        contacts.clear();
        adapter.notifyDataSetChanged();
        presenter.setPaging("" + page, "10");
        presenter.refresh();
    }

    /**
     * A null list, which comes from a failed request, or an empty first page shows the empty
     * status and turns off load-more. An empty later page only toasts and turns off load-more. Any
     * other page is appended. Example: page 0 returns 10 rows, so load-more stays on; page 1
     * returns 4 rows, which are appended and mark no more data.
     */
    public void showContacts(@Nullable List<UsualFixBean> list) {

        if (list == null || (page == 0 && list.isEmpty())) {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwlxr, pageControl.getContext().getString(R.string.contact_empty));
            binding.refreshLayout.setEnableLoadMore(false);

        } else if (page > 0 && list.isEmpty()) {

            toast(getString(R.string.contact_no_more_data));
            binding.refreshLayout.setEnableLoadMore(false);

        } else {
            binding.refreshLayout.setEnableLoadMore(true);
            // 10 matches the page size given to setPaging; a shorter page means the last one was
            // reached.
            binding.refreshLayout.setNoMoreData((list.size()) < 10);
            pageControl.getStatusPage().hideStatus();

            contacts.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after every response, success or failure, so both the refresh and the load-more
     * spinners stop.
     */
    public void finishRefresh() {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
        }
    }

    public CommonContactPresenter createPresenter() {
        // Looked up by name through ModuleFactory and cast, so the name must be registered to
        // produce a CommonContactPresenter.
        return (CommonContactPresenter) ModuleFactory.presenters.create("CommonContactPresenter", this, pageControl);
    }

    public void initView() {
        pageControl.getNavBar().hide();

        ViewStyleUtils.clearText(pageControl);

        //初始化pagecontrol
        ListLayoutHelper listPageControl = new ListLayoutHelper(pageControl, binding.statusContainer, binding.recyclerView);
        pageControl.setStatusPage(listPageControl);
        //contact item adapter
        adapter = (CommonContactAdapter) ModuleFactory.adapters.create("CommonContactAdapter", pageControl.getContext(), contacts);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        binding.recyclerView.setAdapter(adapter);

        binding.refreshLayout.setEnableRefresh(true);
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> reload());
        // Load-more stays off until showContacts receives a non-empty page.
        binding.refreshLayout.setEnableLoadMore(false);

        binding.refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // The page is incremented before the request and is not rolled back when the result
            // comes back empty.
            page++;
            presenter.setPaging("" + page, "10");
            presenter.refresh();
        });

        binding.myGroupEntry.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/contactMyGroupActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
        });
        //设置某条联系人item适配器点击事件
        adapter.setItemClickListener((parent, view, position) -> {
            // Tags can point past the end after reload clears the list, so stale positions are
            // ignored.
            if (contacts.size() - 1 >= position) {
                UsualFixBean bean = contacts.get(position);

                if (bean != null) {
                    PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity").withString("userguid", bean.getUserguid()).withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation();
                }
            }
        });

        //设置呼叫点击事件
        adapter.setCallClickListener((parent, view, position) -> {
            //执行打电话逻辑
            if (position >= contacts.size()) return;
            String phoneStr = contacts.get(position).getMobile();
            // Numbers containing "*" are not dialed; a toast is shown instead.
            if (phoneStr.contains("*")) {
                toast(getString(R.string.personal_phone));
                return;
            }
            PhoneUtil.call(pageControl.getContext(), phoneStr);
        });

        //设置聊天点击事件
        adapter.setChatClickListener((parent, view, position) -> {
            String imPluginId = ImManager.getInstance().getImPlugin();
            if (position >= contacts.size()) return;
            final UsualFixBean bean = contacts.get(position);
            if (bean != null) {
                // The chat is opened for the tapped contact's sequenceid and name; the result is
                // handled by ChatOpenCallback.
                Map<String, String> params = new HashMap<>(4);
                params.put("method", "goChatting");
                params.put("sequenceid", bean.getSequenceid());
                params.put("name", bean.getDisplayname());
                params.put("usertype", "1");
                Router.getInstance().navigateWithData(getContext(), imPluginId, "provider", "openNewPage", params, new ChatOpenCallback(CommonContactFragment.this));
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers only once even if this runs again; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = ContactFragmentBinding.inflate(inflater);
        setLayout(binding.getRoot());
        initView();
        presenter = createPresenter();
        // The initial load starts at page 0.
        reload();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because reload touches the adapter and the refresh layout;
     * other event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent appEvent) {
        if (3131 == appEvent.code) {
            reload();
        }
    }
}
