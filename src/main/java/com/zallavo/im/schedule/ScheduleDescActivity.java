/*
 * Edits or shows a reminder's description text. It reads the initial text from the "data" extra
 * and editability from "edit", which defaults to true. When editable it shows a
 * remaining-characters counter and a Save menu item that returns the trimmed text as "data" with
 * RESULT_OK and finishes. A one-off timer asks for the soft keyboard shortly after creation.
 */
package com.zallavo.im.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.watermark.WaterMarkHelper;
import app.core.view.util.keyboard.KeyboardUtils;
import com.quaralia.ccim.R;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.zallavo.im.schedule.ui.ScheduleToolbar;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ScheduleDescActivity extends BaseScheduleActivity {

    @BindView(R.id.editText)
    public EditText editText;

    @BindView(R.id.tvTextSize)
    public TextView tvTextSize;

    @BindView(R.id.root_watermark_layout)
    public WaterMarkRelativeLayout rootWatermarkLayout;

    public MenuItem saveItem;
    public String data;

    /**
     * Read once in onCreate; it controls focusability, the counter's visibility and, later, the
     * Save item's visibility.
     */
    public boolean editable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_desc);
        ButterKnife.bind(this);
        setTitle(getString(R.string.kk_reminder_desc));
        rootWatermarkLayout.setShowWaterMark(WaterMarkHelper.INSTANCE.applyWaterMarkOptionOne(this));

        // RxBinding's textChanges emits the current text on subscribe, so the counter shows 200 at
        // first and updates again when the "data" extra is set below.
        RxTextView.textChanges(editText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence s) {
                // Counts down from 200 and is clamped at zero: 150 characters show 50, and 230
                // characters show 0; this only displays the count and does not cut the text.
                int size = 200 - s.length();
                if (size <= 0)
                    size = 0;
                tvTextSize.setText(size + getString(R.string.kk_word_left));
            }
        });

        if (getIntent().hasExtra("data")) {
            data = getIntent().getStringExtra("data");
            editText.setText(data);
        }
        editable = getIntent().getBooleanExtra("edit", true);

        hideToolbarLine();
        setStatusBarColor(getResources().getColor(R.color.scheduleTitleBGColor), false);
        // Without focus in both modes the field cannot take typed input, so the text is read-only
        // when "edit" is false.
        editText.setFocusable(editable);
        tvTextSize.setVisibility(editable ? View.VISIBLE : View.GONE);
        editText.setFocusableInTouchMode(editable);

        // The timer emits on a background scheduler by default, so observeOn moves the keyboard
        // call onto the main thread after 100 ms.
        Observable.timer(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long l) {
                KeyboardUtils.showSoftInput(editText);
            }
        });
    }

    @Override
    public Toolbar createTitleBar() {
        return new ScheduleToolbar(mContext);
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_white_24dp;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is created here, so it uses the editable flag that onCreate has already set.
        saveItem = menu.add("保存");
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        saveItem.setVisible(editable);
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent();
                // Trimmed before returning, so text made only of whitespace comes back as an empty
                // string.
                String trim = editText.getText().toString().trim();

                intent.putExtra("data", trim);
                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

}
