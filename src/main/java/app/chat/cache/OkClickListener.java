/*
 * OK handler for the refused-permission alert. It keeps nothing and does nothing, so the alert
 * simply closes.
 */
package app.chat.cache;

import android.content.DialogInterface;

public class OkClickListener implements DialogInterface.OnClickListener {
    public OkClickListener(final ForwardResultConsumer sendListener) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
