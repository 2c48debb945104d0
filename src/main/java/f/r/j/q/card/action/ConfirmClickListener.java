/*
 * Handles the confirm button of the dialog shown by RoleCheckConsumer. It removes the three
 * dialog-text parameters from the prepared url, then sends the remaining url through
 * SignInSubscriber.updateCard with the consumer's subscriber, view and extra.
 */
package f.r.j.q.card.action;

import android.content.DialogInterface;

import app.url.Url2;
import app.dialog2.DialogUtils;

public class ConfirmClickListener implements DialogUtils.ClickCallback{
    public final RoleCheckConsumer consumer;
    public final Url2 url2;

    public ConfirmClickListener(RoleCheckConsumer roleCheckConsumer, Url2 url2){
        consumer = roleCheckConsumer;
        this.url2 = url2;
    }

    @Override
    public void onClick(DialogInterface dialog){
        url2.removeParam("confirm_text");
        url2.removeParam("ok_text");
        url2.removeParam("cancel_text");
        SignInSubscriber.updateCard(consumer.subscriber, consumer.subscriber.view, url2.toString(), consumer.subscriber.extra);
    }
}
