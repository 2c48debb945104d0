/*
 * Click handler for the OK button of ResultConsumer's dialog; a click runs no code of its own.
 */
package app.chat.forward;

import android.content.DialogInterface;

public class OkClickListener implements DialogInterface.OnClickListener {

    public OkClickListener(ResultConsumer resultConsumer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
