/*
 * Screen contract that shows multi-type list items, exposes its context and hands out RxLifecycle
 * transformers that end streams at a chosen fragment event.
 */
package app.login.base.view;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ui.contract.LifecycleView;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import com.trello.rxlifecycle2.LifecycleTransformer;

import java.util.List;
import com.trello.rxlifecycle2.android.FragmentEvent;

public interface ItemListView extends LifecycleView {

    void showItems(List<MultiItemEntity> list);

    <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event);

    @Override
    Context getContext();
}
