/*
 * Shows the JSON text passed in the "json" extra, pretty-printed, in a text view, and copies the
 * raw text on a long press. startWithJson is the entry point that puts the extra.
 */
package com.zallavo.im.ui.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.BaseActivity;

import app.common.ClickableLinkMovement;

public class DebugJsonActivity extends BaseActivity {

    @BindView(R.id.tv_json)
    public TextView tvJson;

    public String jsonText;

    public static void startWithJson(Context context, String text) {
        Intent intent = new Intent(context, DebugJsonActivity.class);
        intent.putExtra("json", text);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_json);
        ButterKnife.bind(this);
        tvJson.setMovementMethod(ClickableLinkMovement.getInstance());
        jsonText = getIntent().getStringExtra("json");

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        // The text must hold a JSON object. Malformed JSON makes parse throw, and a top-level
        // array or primitive makes getAsJsonObject throw IllegalStateException, so either case
        // fails onCreate.
        JsonObject jo = jp.parse(jsonText).getAsJsonObject();
        tvJson.setText(gson.toJson(jo));

        tvJson.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the original jsonText, not the pretty-printed form. Returning false
                // leaves the long click unconsumed, so other long-click handling still runs.
                Message.copy(jsonText, getApplication());
                return false;
            }
        });
        setTitle("Message JSON");
    }
}
