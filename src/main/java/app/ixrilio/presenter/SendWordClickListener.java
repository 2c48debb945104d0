/*
 * Handles a tap on the call dialog's send button. If the post-ban check fails it stops there.
 * Otherwise it takes the typed text, or the hint when nothing was typed, and sends it to the cloud
 * sensitive-word check. The resulting list goes on the main thread to SensitiveWordsConsumer,
 * which either reports it or closes the dialog and hands the text to the confirm listener.
 */
package app.ixrilio.presenter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.zallavo.sdk.wrapper.KKClient;

import app.chat.PostBanChecker;
import app.cloud.service.CloudService;
import app.common.WplNoticeHelper;
import app.helper.DialogUtils;
import app.logging2.PrintErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.List;

public class SendWordClickListener implements View.OnClickListener {

    public final InputDialogShowListener showListener;
    public final DialogInterface dialog;

    public SendWordClickListener(InputDialogShowListener inputDialogShowListener, DialogInterface dialog) {
        this.showListener = inputDialogShowListener;
        this.dialog = dialog;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        // When posting is not allowed, the dialog is closed and nothing is sent.
        if (!PostBanChecker.checkCanPost(v.getContext())) {
            DialogUtils.dismissDialog(dialog);
            return;
        }

        WplNoticeHelper.hideKeyboard(v.getContext(), showListener.editText);
        String content = showListener.editText.getText().toString();

        // An empty field sends the hint text set by IxriLioUtils.createCallInputField.
        if (TextUtils.isEmpty(content)) {
            content = showListener.editText.getHint().toString();
        }

        final String finalContent = content;
        // The map step passes the list through unchanged. Check failures only go to the logger
        // under the IxriLioUtils tag.
        KKClient.getService(CloudService.class).acTreeCheck(content).map(new Function<List<String>, List<String>>() {
            @Override
            public List<String> apply(List<String> strings) throws Exception {
                return filterWords(strings);
            }

            public List<String> filterWords(List<String> representDomains) throws Exception {
                return representDomains;
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SensitiveWordsConsumer(this, finalContent), new PrintErrorConsumer(IxriLioUtils.getTag()));
    }
}
