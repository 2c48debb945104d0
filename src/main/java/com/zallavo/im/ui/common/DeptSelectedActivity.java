/*
 * Shows a list of departments with one marked as chosen, and on confirm closes and hands the
 * chosen one to a callback. The list and callback arrive as ObjectHolder keys in the intent.
 * Tapping a row moves selectedPosition and redraws the list, so the adapter moves the check mark.
 */
package com.zallavo.im.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.listener.OnItemChildClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;

import app.share.ShareHandler;
import app.common.ObjectHolder;

import java.util.List;

public class DeptSelectedActivity extends BaseActivity {

    public List<KKUserDept> depts;
    @BindView(R.id.rv_dept)
    public RecyclerView rvDept;
    public DeptSelectedAdapter adapter;
    /**
     * Index into depts of the chosen row; it starts at 0, so the first department counts as chosen
     * until the user taps another.
     */
    public int selectedPosition;
    public DeptSelectedCallback callback;

    /**
     * The list and the callback travel as ObjectHolder keys. onCreate reads both, so a screen
     * recreated after a configuration change finds them again; they are removed once the screen
     * finishes.
     */
    public static void start(Context context, List<KKUserDept> depts, DeptSelectedCallback callback) {
        Intent intent = new Intent(context, DeptSelectedActivity.class);

        String cacheKey = ObjectHolder.getInstance().putAndGenerateKey(depts);
        intent.putExtra("depts", cacheKey);

        String callBackCacheKey = ObjectHolder.getInstance().putAndGenerateKey(callback);
        intent.putExtra("callback", callBackCacheKey);

        context.startActivity(intent);
    }

    /**
     * Forwards every result to the shared ShareHandler when one is set, so it receives results
     * delivered to this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ShareHandler.handler != null) {
            ShareHandler.handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_selected);
        ButterKnife.bind(this);
        setTitle(R.string.select_share_dept);
        if (getIntent() != null) {
            String values = getIntent().getStringExtra("depts");
            // get, not remove, keeps the objects in the holder for a recreated screen; onDestroy
            // removes them.
            depts = (List<KKUserDept>) ObjectHolder.getInstance().get(values);

            String callbackKey = getIntent().getStringExtra("callback");
            this.callback = (DeptSelectedCallback) ObjectHolder.getInstance().get(callbackKey);
        }
        // Without a list there is nothing to choose from, so the screen is closed.
        if (depts == null) {
            finish();
        }

        adapter = new DeptSelectedAdapter(depts);
        rvDept.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the tapped row and redraws every row, so the old row loses its check
                // mark and the new one gains it.
                selectedPosition = position;
                DeptSelectedActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        rvDept.setLayoutManager(new LinearLayoutManager(mContext));
        rvDept.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(getString(R.string.confirm));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Confirm closes the screen, then passes the department at selectedPosition to the
        // callback if one exists; if nothing was tapped, that is the first entry.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                KKUserDept kkUserDept = depts.get(selectedPosition);
                if (callback != null) {
                    callback.onDeptSelected(kkUserDept);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder entries are dropped only when the screen is really finishing; a configuration
        // change keeps them for the next instance.
        if (isFinishing() && getIntent() != null) {
            ObjectHolder.getInstance().remove(getIntent().getStringExtra("depts"));
            ObjectHolder.getInstance().remove(getIntent().getStringExtra("callback"));
        }
    }

    public class DeptSelectedAdapter extends BaseQuickAdapter<KKUserDept,BaseViewHolder> {


        public DeptSelectedAdapter(@Nullable List<KKUserDept> data) {
            super(R.layout.titled_item_view, data);
        }

        @Override
        public void convert(BaseViewHolder helper, KKUserDept item) {
            // Counts data rows only, subtracting any header views, so the value can be compared
            // with selectedPosition.
            int position = helper.getAdapterPosition() - getHeaderLayoutCount();
            boolean showFirstLine = (position == 0);
            String deptName = item.getmSDeptName();
            String posName = item.getmSPosName();
            String nameShow = deptName;
            // Example: dept "Sales" with pos "Lead" shows "Sales/Lead"; an empty pos shows just
            // "Sales".
            if (!TextUtils.isEmpty(posName)) {
                nameShow = deptName + "/" + posName;
            }
            boolean showIcon = (position == selectedPosition);

            // The check icon's visibility follows whether this row is the selected one, and the
            // top divider's follows whether it is not the first row.
            helper.setText(R.id.tiv_title, R.string.dept_and_pos)
                    .setText(R.id.tiv_item_text, nameShow)
                    .setImageResource(R.id.tiv_iv_image, R.drawable.ic_check_black_24dp)
                    .setGone(R.id.tiv_image_slide, showIcon)
                    .setGone(R.id.tiv_top_line, !showFirstLine)
                    .setBackgroundRes(R.id.tiv_root,R.drawable.item_default_bg);

        }
    }

    /**
     * Receives the department chosen on confirm, called after finish.
     */
    public interface DeptSelectedCallback {
        void onDeptSelected(KKUserDept selectedDept);
    }
}
