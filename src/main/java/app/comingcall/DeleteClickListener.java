/*
 * Dialog button listener that asks the presenter of the held MessageSetActivity to delete; the
 * dialog is not dismissed here.
 */
package app.comingcall;

import android.content.DialogInterface;

import com.quaralia.app.view.MessageSetActivity;

public class DeleteClickListener implements DialogInterface.OnClickListener {
    public final MessageSetActivity activity;

    public DeleteClickListener(MessageSetActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The presenter is looked up through the static accessor on each click, so the activity's
        // current presenter is the one used.
        MessageSetActivity.getPresenter(activity).delete();
    }
}
