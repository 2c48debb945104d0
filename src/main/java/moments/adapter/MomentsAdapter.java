/*
 * Builds the moments feed list, where each item's type picks a view-holder class and layout that
 * were registered through the nested Builder. The Builder collects holder types, the item list and
 * a presenter, and build() hands itself to the adapter constructor, which reads them through the
 * static getters. When a row is needed, onCreateDefViewHolder goes through createHolder to
 * instantiateHolder, which creates the holder by reflection and then gives it the shared
 * presenter. convert tags the row view with its item and leaves the binding to the holder. Every
 * value returned by getItemType must have been registered with addHolderType, or no holder is
 * produced for that row.
 */
package moments.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.friendcircle.viewholder.CircleBaseViewHolder;

import app.circle.presenter.MomentPresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends BaseQuickAdapter<MomentsInfo,CircleBaseViewHolder> {

    /**
     * Keyed by item view type; each entry is the holder class and layout to use for rows of that
     * type.
     */
    public SparseArray<HolderInfo> holderTypes;
    /**
     * Pairs a holder class with the layout resource that is passed to its constructor.
     */
    public final static class HolderInfo {
        public Class<? extends CircleBaseViewHolder> holderClass;
        public int layoutRes;
    }

    /**
     * Passed to each holder as it is created, so all holders from this adapter share one
     * presenter.
     */
    public MomentPresenter presenter;

    public MomentsAdapter(Builder builder) {
        // The list goes to the base adapter as it is held by the Builder, which is an empty list
        // unless setItems was called.
        super(Builder.getItems(builder));
        this.holderTypes = Builder.getHolderTypes(builder);
        this.presenter = Builder.getPresenter(builder);
    }

    @Override
    public void convert(CircleBaseViewHolder helper, MomentsInfo item) {
        // Stores the bound item on the row view under recycler_view_tag, so code that only has the
        // view can get back the item.
        helper.itemView.setTag(R.id.recycler_view_tag,item);
        // The holder binds itself; the adapter passes only the item and the holder's current
        // layout position.
        helper.onBindData(item,helper.getLayoutPosition());
    }

    public final CircleBaseViewHolder instantiateHolder(Context context, ViewGroup parent, HolderInfo info){
        if(info == null ) throw new NullPointerException("木有这个viewholder信息哦");
        Class<? extends CircleBaseViewHolder> holderClass = info.holderClass;
        CircleBaseViewHolder holder = null;
        try {
            // Every registered holder class needs a public (Context, ViewGroup, int) constructor;
            // the int argument is the layout resource from HolderInfo.
            Constructor constructor = holderClass.getConstructor(Context.class, ViewGroup.class, int.class);
            holder = (CircleBaseViewHolder) constructor.newInstance(context, parent, info.layoutRes);
         } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException | NullPointerException e) {
            // On any reflection failure the stack trace is printed and null is returned instead of
            // throwing.
            e.printStackTrace();
        }
        return holder;
    }

    public CircleBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // A view type with no registered entry gives null here, and createHolder then returns
        // null.
        HolderInfo info = holderTypes.get(viewType);
        CircleBaseViewHolder intent;
        if(info != null) {
            intent = this.instantiateHolder(parent.getContext(), parent, info);
            if(intent != null) {
                // The presenter is set only when reflection succeeded; a null holder is returned
                // without it.
                intent.setPresenter(presenter);
            }

            return intent;
        } else {
            return null;
        }
    }

    @Override
    public CircleBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public int getDefItemViewType(int position) {
        // The view type comes from the item itself, so it must match a key used in addHolderType.
        return getItem(position).getItemType();
    }

    //region [Builder]
    public final static class Builder<T> {

        public SparseArray<HolderInfo> holderTypes = new SparseArray();
        public List<T> items = new ArrayList<>();
        public MomentPresenter presenter;

        public Builder(Context context) {
        }

        public MomentsAdapter.Builder<T> addHolderType(Class<? extends CircleBaseViewHolder> holderClass, int itemViewType, @LayoutRes int layoutres) {
            HolderInfo info = new HolderInfo();
            info.holderClass = holderClass;
            info.layoutRes = layoutres;
            // SparseArray.put replaces any earlier entry, so registering the same view type twice
            // keeps only the last holder class and layout.
            this.holderTypes.put(itemViewType, info);
            return this;
        }

        public static List getItems(MomentsAdapter.Builder builder) {
            return builder.items;
        }

        public static SparseArray getHolderTypes(MomentsAdapter.Builder builder) {
            return builder.holderTypes;
        }

        public static MomentPresenter getPresenter(MomentsAdapter.Builder builder) {
            return builder.presenter;
        }

        /**
         * Registrations made after build() still reach the adapter, because it holds the same
         * SparseArray instance.
         */
        public MomentsAdapter build() {
            return new MomentsAdapter(this);
        }

        public MomentsAdapter.Builder<T> setItems(List<T> items) {
            // Replaces the default empty list with the caller's list; no elements are copied.
            this.items = items;
            return this;
        }

        public Builder<T> setPresenter(MomentPresenter presenter) {
            this.presenter = presenter;
            return this;
        }
    }
    //endregion
}
