package app.login.base.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.contract.LifecycleView;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import f.j0.a.b;

import java.util.List;

/**
 * View that shows a list of multi-type entities and binds streams until a given lifecycle event.
 */
public interface ItemListView extends LifecycleView {

    void showItems(List<MultiItemEntity> list);

    <T> b<T> bindUntilEvent(@NonNull f.j0.a.e.b event);

    @Override
    Context getContext();
}
