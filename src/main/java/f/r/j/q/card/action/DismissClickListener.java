/*
 * Closes the dialog it is attached to when its button is clicked, whichever button that is.
 */
package f.r.j.q.card.action;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener{

    public DismissClickListener(RoleCheckConsumer consumer){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
