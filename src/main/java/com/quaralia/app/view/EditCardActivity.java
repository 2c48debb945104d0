package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.bean.ICardBean;
import com.quaralia.app.impl.IEditCard$IPresenter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.List;

import app.home.contract.BaseListView;
import framework.mobile.app.factory.ModuleFactory;

/**
 * The workbench's card editor: the portal's shown cards, then its hidden ones; a row's button
 * moves the card to the other list, the nav bar's save keeps the shown list and closes with
 * RESULT_OK so the workbench reloads its cards.
 */
public class EditCardActivity extends FrmBaseActivity implements BaseListView {

    public IEditCard$IPresenter presenter;
    public final CardAdapter adapter = new CardAdapter();

    public static void startForResult(Fragment fragment, String portalGuid, String tabGuid, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), EditCardActivity.class);
        intent.putExtra("portalguid", portalGuid);
        intent.putExtra("tabguid", tabGuid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        setLayout(list);
        setTitle(getString(R.string.module_edit_card));
        getNbViewHolder().nbRightTexts[0].setText(R.string.module_edit_card_save);
        getNbViewHolder().nbRightTexts[0].setVisibility(View.VISIBLE);
        presenter = (IEditCard$IPresenter) ModuleFactory.create("EditCardPresenter", pageControl, this,
                getIntent().getStringExtra("portalguid"), getIntent().getStringExtra("tabguid"));
        presenter.start();
    }

    @Override
    public void onNbRight(View view, int index) {
        presenter.saveData();
    }

    @Override
    public void showLists(List<ICardBean> displayed, List<ICardBean> hidden) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /** The shown list is saved: back to the workbench. */
    @Override
    public void showEmptyView() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<ICardBean> displayed() {
            List<ICardBean> cards = presenter == null ? null : presenter.getDisplayCards();
            return cards == null ? java.util.Collections.emptyList() : cards;
        }

        public List<ICardBean> hidden() {
            List<ICardBean> cards = presenter == null ? null : presenter.getHiddedCards();
            return cards == null ? java.util.Collections.emptyList() : cards;
        }

        @Override
        public int getItemCount() {
            return displayed().size() + hidden().size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(parent.getContext());
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView button = new TextView(parent.getContext());
            button.setPadding(pad, 0, 0, 0);
            row.addView(button);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            boolean shown = position < displayed().size();
            int index = shown ? position : position - displayed().size();
            ICardBean card = shown ? displayed().get(index) : hidden().get(index);
            ((TextView) row.getChildAt(0)).setText(card.getTitle());
            TextView button = (TextView) row.getChildAt(1);
            button.setText(shown ? R.string.module_edit_card_hide : R.string.module_edit_card_show);
            button.setTextColor(shown ? Color.RED : Color.rgb(0x1E, 0x6F, 0xFF));
            // The presenter reads the tag: true moves a shown card to the hidden ones.
            button.setTag(shown);
            button.setOnClickListener(v -> presenter.getItemClickListener().onItemClick(this, v, index));
        }
    }
}
