/*
 * Decides what happens after the sensitive-word check of the typed call text, using the dialog
 * pieces held by the click listener's InputDialogShowListener.
 */
package app.ixrilio.presenter;

import app.helper.DialogUtils;
import app.miniapp.ReceiverDialog;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Sensitive words consumer.含有敏感词处理
 */
public class SensitiveWordsConsumer implements Consumer<List<String>> {

    public final SendWordClickListener listener;
    public final String content;


    /**
     * Instantiates a new Sensitive words consumer.
     *  @param listener the listener
     */
    public SensitiveWordsConsumer(SendWordClickListener listener, String content) {
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void accept(List<String> sensitiveWordList) throws Exception {

        // A list with more than one entry counts as sensitive: the dialog is captured and
        // reported, and it stays open. With zero or one entry, such as ["a"], the dialog closes
        // and the confirm listener gets the text and SMS switch state.
        if (sensitiveWordList.size() > 1) { //含有敏感词,需要上报

            InputDialogShowListener dialogShowListener = listener.showListener;
            IxriLioUtils.reportSensitiveInfo(dialogShowListener.context, dialogShowListener.dialog, sensitiveWordList);
        } else {
            DialogUtils.dismissDialog(listener.dialog);
            InputDialogShowListener dialogShowListener = listener.showListener;
            dialogShowListener.listener.onClick(new ReceiverDialog.SendPayload(null, content, dialogShowListener.smsSwitch.isChecked()));
        }
    }
}
