/*
 * Shows a dropdown of portals grouped into sticky sections above a tappable overlay, and switches
 * the main screen to the portal the user picks. refreshList builds sections from the presenter's
 * cached PortalBean list, creates or updates the adapter, and marks the item whose portalguid is
 * stored under showingKey as selected. The first time the adapter is created, selectPortalByGuid
 * reopens the saved portal or falls back to the first item. openPortal asks the presenter for that
 * portal's cards and, on success, updates the title, background, selection and stored guid before
 * hiding the list. setPortalType must run before onViewCreated, and setPresenter before
 * refreshList.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.MainDrawerItemAdapter;
import com.quaralia.app.bean.MainDrawerHeaderBean;
import com.quaralia.app.bean.MainDrawerItemBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.impl.IMainModule$IPresenter;
import com.quaralia.app.v820.widget.view.MaxHeightQMUIStickySectionLayout;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import com.qmuiteam.qmui.widget.section.QMUISection;
import base.common.app.databinding.ChangePortalBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.image.util.JsonTextCache;
import app.net.api.ApiCallback;
import app.common.PreferenceStore;
import app.auth.EmpVersionCache;
import app.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChangePortalFragment extends Fragment
{

    /**
     * Section headers are shown only when there are more sections than this, so a single portal
     * group is listed without a header and two or more groups get headers.
     */
    public final int sectionThreshold = 1;

    /**
     * Starts true and is rewritten at the start of animateVisibility, before any animation runs,
     * so it reflects the requested state rather than what is on screen.
     */
    public boolean visible = true;

    /**
     * 展示中模块标识key
     */
    public String showingKey = "";

    /**
     * Goes into both the preference key built in onViewCreated and the title cache key built in
     * openPortal, letting each portal type keep its own remembered selection.
     */
    public String portalType = "";

    public ChangePortalBinding binding;

    /**
     * Receives every show and hide request from animateVisibility; may stay null, in which case
     * changes are only animated.
     */
    public VisibilityListener visibilityListener;

    public IMainModule$IPresenter presenter;

    /**
     * Sections currently shown, replaced on every refreshList; stays null until the first refresh,
     * which makes selectPortalByGuid return early.
     */
    public List<? extends QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> items;

    public MainDrawerItemAdapter adapter;

    /**
     * Wires an overlay tap to hide the list, caps the section list height, and builds the key
     * under which the selected portal guid is stored.
     */
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ChangePortalBinding overlayBinding = getBinding();
        FrameLayout overlay=overlayBinding!=null?overlayBinding.overlay:null;
        if(overlay!=null) overlay.setOnClickListener(v -> onOverlayClick(this,v));

        ChangePortalBinding layoutBinding = getBinding();
        MaxHeightQMUIStickySectionLayout root=layoutBinding==null?null:layoutBinding.sectionLayout;
        if(root!=null)
        {
            // 屏幕高度的60%
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
            // For example, a 2000 px tall display caps the list at 1200 px, and the list scrolls
            // beyond that.
            root.setMaxHeight(height);
        }

        // The key is the prefix plus portalType plus the login id. For example, type "a" and login
        // "u1" give "showing_protalguid_au1", so each user and portal type remembers its own
        // portal.
        showingKey = "showing_protalguid_" + portalType + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
    }

    public boolean isPortalListVisible()
    {
        return visible;
    }

    public VisibilityListener getVisibilityListener()
    {
        return visibilityListener;
    }

    @NotNull public final String getShowingKey()
    {
        return showingKey;
    }

    @NotNull public final String getPortalType()
    {
        return portalType;
    }

    /**
     * Creates the adapter by name through ModuleFactory, fills it with the current items, attaches
     * it to the section layout with a vertical LinearLayoutManager, and then restores the selected
     * portal. Call it after setItems, because header visibility and the restore both read
     * getItems.
     */
    public void initAdapter()
    {
        MainDrawerItemAdapter adapter = (MainDrawerItemAdapter) ModuleFactory.instance.create(
                "MainDrawerItemAdapter");
        adapter.setData(getItems());
        List<? extends QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> items = getItems();
        Integer count = items == null ? null : items.size();
        // With the threshold of 1, a list of two sections shows headers and a list of one section
        // does not.
        adapter.setShowHeaders(count > getSectionThreshold());
        // Header taps fold or unfold a section, and item taps call back into this fragment to open
        // a portal.
        adapter.setCallback(new PortalItemListener(adapter, this));

        setAdapter(adapter);
        ChangePortalBinding changePortalBinding = getBinding();
        if (changePortalBinding != null)
        {
            MaxHeightQMUIStickySectionLayout sectionLayout = changePortalBinding.sectionLayout;
            if (sectionLayout != null)
            {
                sectionLayout.setAdapter(getAdapter(), false);
                sectionLayout.setLayoutManager(new LinearLayoutManager(sectionLayout.getContext()));
                sectionLayout.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
        // The second argument reaches openPortal as letCache only when a saved guid matches. It is
        // true when the stored employee version is 831 or higher.
        selectPortalByGuid(showingKey, EmpVersionCache.instance.getEmpVersion() >= 831);
    }

    /**
     * Loads the cards for the bean's portal through the presenter. Nothing happens when the bean
     * or the presenter is null. All UI and storage updates wait for the success callback, so a
     * failed request leaves the title, selection and list visibility as they were.
     */
    public void openPortal(MainDrawerItemBean bean, String showingKey, boolean refresh, boolean showLoading,
            boolean letCache)
    {
        String title = bean == null ? null : bean.getTitle();
        String.valueOf(title);//没用

        if (bean == null)
        {return;}
        IMainModule$IPresenter presenter = getPresenter();
        if (presenter == null)
        {return;}
        presenter.getCards(bean.getPortalguid(), refresh, showLoading, letCache, new ApiCallback<Integer>()
        {
            @Override
            public void onResponse(@Nullable Integer integer)
            {

                IMainModule$IPresenter presenter1 = getPresenter();
                if (presenter1 != null) presenter1.setTitle(bean.getTitle());

                IMainModule$IPresenter presenter1_1 = getPresenter();
                if (presenter1_1 != null)
                    presenter1_1.setBackground(bean.getBackgroundimgurl());
                // The title is cached under a key built like showingKey but with the
                // showing_protaltitle_ prefix, so it follows the same per-user, per-type split.
                JsonTextCache.saveTextWithDefaults("showing_protaltitle_" + getPortalType() + ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"), bean.getTitle(), false, false, 12, null);
                // Clearing every section first leaves exactly this bean selected, even when it
                // sits in a different section from the previous choice.
                clearSelection(getItems());
                bean.setSelected(true);

                // PortalGuid 模块记录
                IMainModule$IPresenter presenter2 = getPresenter();
                // The guid is stored only when showingKey is non-empty and the guid appears among
                // the children of the cached portals. A guid missing from the cache is therefore
                // never persisted and will not be restored later.
                Iterable<PortalBean> portalBeans = presenter2 != null && !TextUtils.isEmpty(showingKey) ? presenter2.getCachedPortalBeans() : null;

                if (portalBeans != null)
                {
                    for (PortalBean pb : portalBeans)
                    {
                        for (PortalChildrenBean ch : pb.children)
                        {
                            if (ch != null && Objects.equals(ch.portalguid, bean.getPortalguid()))
                            {
                                PreferenceStore.instance.putString(showingKey, bean.getPortalguid());
                            }
                        }
                    }
                }

                RecyclerView.Adapter adapter1 = getAdapter();
                if (adapter1 != null)
                {
                    adapter1.notifyDataSetChanged();
                }
                // A successful switch always closes the dropdown, which also notifies the
                // visibility listener.
                animateVisibility(false);
            }

            @Override
            public void onFailure(int errorcode, @Nullable String errorMsg, @Nullable JsonObject errorObject)
            {

            }
        });
    }



    /**
     * Unselects every item in every given section. A null list is ignored, and the size check
     * skips empty sections without reading any item.
     */
    public void clearSelection(@Nullable List<? extends QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> groups)
    {
        if (groups != null)
        {
            for (QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> group : groups)
            {
                int index;
                int size;
                if ((size = group.getItemCount()) > (index = 0))
                {
                    do
                    {
                        int i = index++;
                        group.getItemAt(i).setSelected(false);
                    } while (index < size);
                }
            }
        }
    }

    public void setBinding(ChangePortalBinding changePortalBinding)
    {
        this.binding = changePortalBinding;
    }

    public void setItems(List<? extends QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> list)
    {
        items = list;
    }

    /**
     * Builds one section whose header is headerTitle and whose items mirror the children of the
     * cached portal at itemIndex, copying name, guid, icon and background. itemIndex selects the
     * portal once and is then reused as the loop counter. Without a presenter or cache, the
     * section has an untitled header and no items.
     */
    public QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> createSection(String headerTitle, boolean expanded, int itemIndex)
    {
        MainDrawerHeaderBean mainDrawerHeaderBean = new MainDrawerHeaderBean();
        ArrayList<MainDrawerItemBean> list = new ArrayList<>();

        IMainModule$IPresenter presenter1 = getPresenter();
        List<PortalBean> cachedPortalBeans =
                presenter1 == null ? null : presenter1.getCachedPortalBeans();

        if (cachedPortalBeans != null)
        {
            List<PortalChildrenBean> children = cachedPortalBeans.get(itemIndex).children;
            mainDrawerHeaderBean.setTitle(headerTitle);
            int size;
            if ((size = children.size()) > (itemIndex = 0))
            {
                do
                {
                    int i = itemIndex++;
                    MainDrawerItemBean mainDrawerItemBean = new MainDrawerItemBean();
                    mainDrawerItemBean.setTitle(children.get(i).portalname);
                    mainDrawerItemBean.setPortalguid(children.get(i).portalguid);
                    mainDrawerItemBean.setLeftIconUrl(children.get(i).getIconimgurl());
                    mainDrawerItemBean.setBackgroundimgurl(children.get(i).getBackgroundimgurl());
                    list.add(mainDrawerItemBean);
                } while (itemIndex < size);
            }
        }
        return new QMUISection<>(mainDrawerHeaderBean, list, expanded);
    }

    public ChangePortalBinding getBinding()
    {
        return binding;
    }

    public void setAdapter(MainDrawerItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    public List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> getItems()
    {
        return (List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>) items;
    }

    public void setPresenter(IMainModule$IPresenter presenter)
    {
        this.presenter = presenter;
    }

    /**
     * Produces one collapsed section per cached portal, in cache order; for example, three cached
     * portals give sections built from indices 0, 1 and 2. Returns an empty list when there is no
     * presenter or cache.
     */
    public List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> buildSections()
    {
        List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> testSections = new ArrayList<>();
        IMainModule$IPresenter presenter1 = getPresenter();
        List<PortalBean> cachedPortalBeans =
                presenter1 == null ? null : presenter1.getCachedPortalBeans();

        if (cachedPortalBeans != null)
        {
            int index;
            if ((index = 0) < cachedPortalBeans.size())
            {
                do
                {
                    testSections.add(createSection(cachedPortalBeans.get(index).portalname, false, index));
                } while (++index < cachedPortalBeans.size());
            }
        }

        return testSections;
    }

    public MainDrawerItemAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * Records the new state and notifies the listener before animating, so the listener sees the
     * change at once. Showing makes the root visible immediately while the list fades in and
     * slides down 100 px over 200 ms. Hiding runs the reverse and sets the root INVISIBLE only
     * when the animation ends, so the fade-out stays visible.
     */
    public void animateVisibility(boolean visibility)
    {

        visible = visibility;
        VisibilityListener visibilityListener = getVisibilityListener();
        if (visibilityListener != null)
        {
            visibilityListener.onVisibilityChanged(visible);
        }

        if (visibility)
        {
            ChangePortalBinding changePortalBinding = getBinding();
            //动画显示
            if (changePortalBinding != null)
            {
                MaxHeightQMUIStickySectionLayout root = changePortalBinding.sectionLayout;
                if (root != null)
                {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(
                            ObjectAnimator.ofFloat(root, "alpha", 0f, 0.7f, 1f),
                            ObjectAnimator.ofFloat(root, "translationY", -100f, 0f)
                    );

                    set.setDuration(200).start();
                }
            }

            ChangePortalBinding changePortalBinding1 = getBinding();
            FrameLayout root = changePortalBinding1 == null ? null : changePortalBinding1.getRoot();
            if (root != null)
            {
                root.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            ChangePortalBinding changePortalBinding = getBinding();

            //动画隐藏
            if (changePortalBinding != null)
            {
                MaxHeightQMUIStickySectionLayout root = changePortalBinding.sectionLayout;

                if (root != null)
                {
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(
                            ObjectAnimator.ofFloat(root, "alpha", 1f, 0.7f, 0f),
                            ObjectAnimator.ofFloat(root, "translationY", 0f, -100f)
                    );
                    set.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(@NotNull Animator animation)
                        {
                            super.onAnimationEnd(animation);
                            ChangePortalBinding changePortalBinding1 = getBinding();
                            View root = changePortalBinding1 == null ? null : changePortalBinding1.getRoot();
                            if (root != null)
                            {
                                // INVISIBLE keeps the layout size, so the fragment's container
                                // does not reflow when the list is hidden.
                                root.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    set.setDuration(200).start();
                }
            }
        }
    }

    public final int getSectionThreshold()
    {
        return sectionThreshold;
    }

    /**
     * Stores the binding so every other method can reach the overlay and section layout through
     * getBinding. Those methods null-check it, which makes calls before this point do nothing.
     */
    @Override
    @NotNull public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        setBinding(ChangePortalBinding.inflate(inflater, container, false));
        ChangePortalBinding changePortalBinding = getBinding();
        FrameLayout root = changePortalBinding.getRoot();
        return root;
    }

    public void setVisibilityListener(VisibilityListener listener)
    {
        this.visibilityListener = listener;
    }

    /**
     * Must be called before onViewCreated, because showingKey is built there only once from the
     * current value.
     */
    public final void setPortalType(@NotNull String newPortalType)
    {
        portalType = newPortalType;
    }

    /**
     * Reopens the portal whose guid is saved under showingKey1, scanning sections in order and
     * opening the first match with check as letCache. If nothing matches, including when no guid
     * is saved, the first item of the first non-empty section is opened with letCache false. Both
     * paths refresh without showing loading, and the method does nothing when items is null or
     * every section is empty.
     */
    public void selectPortalByGuid(String showingKey1, boolean check)
    {
        List<? extends QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> sections = getItems();
        if (sections == null)
        {return;}

        // 尝试恢复上次选中的portal
        String savedPortalGuid = PreferenceStore.instance.getString(showingKey1);

        // 匹配已保存的 portalGuid
        for (QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section : sections)
        {
            int cnt;
            for (int index = 0; index < (cnt = section.getItemCount()); index++)
            {
                MainDrawerItemBean item = section.getItemAt(index);
                if (TextUtils.equals(savedPortalGuid, item.getPortalguid()))
                {
                    openPortal(item, showingKey1, true, false, check);
                    return;
                }
            }
        }

        // 已保存的不存在，找首个子项
        if(!sections.isEmpty())
        {for (int index = 0; index < sections.size(); index++)
        {
            QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section = sections.get(index);
            if (section.getItemCount() > 0)
            {
                MainDrawerItemBean firstItem = section.getItemAt(0);
                openPortal(firstItem, showingKey1, true, false, false);
                return;
            }
        }}
    }

    /**
     * Rebuilds the sections from the presenter cache, then either creates the adapter, which also
     * opens a portal, or passes the new data and header rule to the existing adapter. It then
     * marks only the first item whose guid matches the stored selection. The sections are new
     * objects from buildSections, so no older selection is carried over.
     */
    public void refreshList()
    {
        setItems(buildSections());
        if (getAdapter() == null)
        {
            initAdapter();
        }
        else
        {
            MainDrawerItemAdapter adapter1 = getAdapter();
            if (adapter1 != null)
            {
                adapter1.setData(getItems());
            }
            MainDrawerItemAdapter adapter = getAdapter();
            if (adapter != null)
            {
                List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> items1 = getItems();
                Integer valueOf = items1 == null ? null : items1.size();
                adapter.setShowHeaders(valueOf > getSectionThreshold());
            }
        }
        List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> items = getItems();
        if (items != null)
        {
            // 刷新为已选中
            Iterator<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> it = items.iterator();
            while (it.hasNext())
            {
                QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> section = it.next();
                int cnt = section.getItemCount();

                for (int i = 0; i < cnt; i++)
                {
                    MainDrawerItemBean item = section.getItemAt(i);
                    // The stored guid is read again for every item, but nothing in this loop
                    // changes it.
                    String selectedGuid = PreferenceStore.instance.getString(getShowingKey());
                    if (TextUtils.equals(selectedGuid, item.getPortalguid()))
                    {
                        // 设定为当前selecte的item
                        item.setSelected(true);
                        RecyclerView.Adapter adapter = getAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }

                        // Returning here skips the notify below because the adapter was already
                        // refreshed just above.
                        return; // 只选中第一个匹配项
                    }
                }
            }
        }

        // Reached when no item matches the stored guid, so the rebuilt list is still redrawn with
        // nothing selected.
        RecyclerView.Adapter adapter1 = getAdapter();
        if (adapter1 != null)
        {
            adapter1.notifyDataSetChanged();
        }
    }

    public IMainModule$IPresenter getPresenter()
    {
        return presenter;
    }

    /**
     * Called by animateVisibility with the requested state at the start of each show or hide,
     * before the animation finishes.
     */
    public interface VisibilityListener
    {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Tapping outside the list hides it and leaves the selected portal unchanged.
     */
    public static void onOverlayClick(ChangePortalFragment fragment,View it)
    {
        fragment.animateVisibility(false);
    }

    /**
     * Applies defaults from the mask before calling openPortal: bit 4 forces refresh false, bit 8
     * forces showLoading true, and bit 16 forces letCache false. For example, a mask of 24 sets
     * showLoading true and letCache false and keeps refresh as passed. A non-null obj throws
     * instead.
     */
    public static void openPortalWithDefaults(ChangePortalFragment changePortalFragment, MainDrawerItemBean mainDrawerItemBean, String showingKey, boolean z, boolean z2, boolean z3, int i, Object obj)
    {
        if (obj != null)
        {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPreShowPortal");
        }
        if ((i & 4) != 0)
        {
            z = false;
        }
        if ((i & 8) != 0)
        {
            z2 = true;
        }
        if ((i & 16) != 0)
        {
            z3 = false;
        }
        changePortalFragment.openPortal( mainDrawerItemBean,showingKey, z, z2, z3);
    }



}
