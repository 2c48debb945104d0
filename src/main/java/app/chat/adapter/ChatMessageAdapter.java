/*
 * Renders a list of TreeItem rows by handing each row to a ChooseItemBase binder chosen by the
 * row's item type. The constructor registers each binder's layout with the base adapter and keeps
 * the binder in a lookup. convert passes every row to its binder along with the current
 * select-mode flag, and changing that flag rebinds the whole list. A shared CompositeDisposable
 * lets subscriptions be cleared together through disposeAll.
 */
package app.chat.adapter;

import android.util.SparseArray;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.binding.ChooseItemBase;
import app.chat.data.TreeItem;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<TreeItem, ItemViewTagRHolder> {
    /**
     * Keyed by item type, so a later binder with the same type replaces an earlier one here.
     */
    public SparseArray<ChooseItemBase> itemBinders = new SparseArray<>();
    public boolean selectMode = false;
    public CompositeDisposable disposables = new CompositeDisposable();

    public ChatMessageAdapter(List<TreeItem> data, ChooseItemBase... binders) {
        super(data);
        for (ChooseItemBase binder : binders) {
            if (binder == null) {
                continue;
            }
            addItemType(binder.getItemType(), binder.getLayoutId());
            itemBinders.put(binder.getItemType(), binder);
        }
    }

    //实现 RecyclerView，Adapter..onBindViewHOder()方法
    @Override
    public void convert(ItemViewTagRHolder helper, TreeItem treeItem) {
        // Rows whose type has no registered binder are left unbound.
        ChooseItemBase binder = itemBinders.get(treeItem.getItemType());
        if (binder != null)
            binder.bind(this, helper, treeItem, selectMode);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void disposeAll() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
