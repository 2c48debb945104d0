/*
 * Hosts the related-comment screen. start launches it with no extras, and onCreate sets its layout
 * and new-comment title. The title bar's back button goes to onBackPressed, so it behaves like the
 * system back key.
 */
package com.zallavo.friendcircle.ui.commentmsg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

public class RelatedCommentActivity extends AbsBaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, RelatedCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_comment);
        this.setTitle(getResources().getString(R.string.kk_new_comment));
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }
}
