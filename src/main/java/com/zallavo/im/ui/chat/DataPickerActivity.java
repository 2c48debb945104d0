/*
 * Launches a screen that lets the user pick entries, from a remote source or a JSON list, and
 * hands the picks back to the caller through the returned stream. The static start method stores a
 * relay and the earlier picked strings in ObjectHolder and passes their keys and the other inputs
 * as intent extras. onCreate then hands those extras, unchanged, to a DataPickerFragment as its
 * arguments. The fragment reads them back and pushes its results into the relay.
 */
package com.zallavo.im.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import app.common.ObjectHolder;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;

import java.util.List;

public class DataPickerActivity extends BaseActivity {

    public static Observable<List<KKActionAttachmentElement.Fields.Input.DataPicker>> start(Context context,
                                                                                            String dataSrc,
                                                                                            String localData,
                                                                                            int limit,
                                                                                            List<String> pickedItems) {
        // When neither a remote source nor local JSON is given, nothing starts and the returned
        // Observable errors at once.
        if (TextUtils.isEmpty(dataSrc) && TextUtils.isEmpty(localData)) {
            return Observable.error(new IllegalArgumentException("src can't be empty"));
        }

        Intent intent = new Intent(context, DataPickerActivity.class);
        // A PublishRelay replays nothing, so a subscriber that attaches after results are pushed
        // misses them; callers should subscribe to the returned value straight away.
        PublishRelay<List<KKActionAttachmentElement.Fields.Input.DataPicker>> resultRelay = PublishRelay.create();
        intent.putExtra("limit", limit);
        // The relay cannot travel inside an Intent, so it is kept in ObjectHolder and only its key
        // is passed; the fragment looks it up under the same extra name.
        intent.putExtra("call_back_key", ObjectHolder.getInstance().putAndGenerateKey(resultRelay));
        intent.putExtra("bundle_data_src", dataSrc);
        intent.putExtra("bundle_data_localData", localData);
        intent.putExtra("picked", ObjectHolder.getInstance().putAndGenerateKey(pickedItems));
        context.startActivity(intent);

        return resultRelay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DataPickerFragment dataPickerFragment = new DataPickerFragment();
        // All intent extras, including both ObjectHolder keys, become the fragment's arguments.
        setContentFragment(dataPickerFragment, getIntent().getExtras());
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }
}
