/*
 * Builds an action menu for a contact field value. A phone-like value longer than six characters
 * gets a dial item; otherwise an email address gets a send-email item; a copy item is always added
 * last. The dialog is titled with the value, and each chosen item is handled according to its tag.
 */
package app.contact.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.recall.FeatureSwitches;
import app.hash.TransIdGenerator;
import app.home2.PhoneCallHelper;
import app.common.density.ClipboardUtils;

import java.util.ArrayList;

public class ContactActionDialog {
    public static void showContactMenu(Activity activity, String key, String type, String value) {
        // key must not be null. The mobile field shows no menu at all unless the feature switch
        // returns true.
        if (key.equals("user_info.mobile")){
            if (!FeatureSwitches.isUserInfoSensitive()){
                return;
            }
        }
        ArrayList<ActionItem> items = new ArrayList<>();
        // Phone is checked first, so a value that passes both checks only gets the dial item.
        if (isPhone(type, value)) {
            ActionItem item = new ActionItem(activity.getString(R.string.kk_dial) + ":" + value, "tel");
            item.setValue(value);
            items.add(item);
        }else if (isEmail(type, value)){
            ActionItem item = new ActionItem(activity.getString(R.string.kk_send_email) + ":" + value, "email");
            item.setValue(value);
            items.add(item);
        }
        showActionDialog(activity,value,items);
    }


    /**
     * type is ignored; only the value is checked.
     */
    public static boolean isEmail(String type, String value) {
        return TransIdGenerator.isEmailAddress(value);
    }


    public static boolean isPhone(String type, String value) {
        // Example: "123456" has six characters and fails even if it matches the phone format,
        // while "1234567" can pass.
        return TransIdGenerator.isPhoneNumber(value) && value.length() > 6;
    }


    public static void showActionDialog(Activity activity, String title, ArrayList<ActionItem> items) {
        // Appending copy mutates the caller's list, and it always ends up as the last item.
        items.add(new ActionItem(activity.getString(R.string.kk_copy), "copy"));
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes items directly because names was built from the same list
                        // in the same order.
                        ActionItem item = items.get(which);
                        switch (item.getTag()) {
                            case "tel":
                                PhoneCallHelper.callNumber(activity, item.getValue());
                                break;
                            case "copy":
                                // The title is copied, which showContactMenu sets to the field
                                // value.
                                ClipboardUtils.copyToClipboard(activity, title);
                                Toast.makeText(activity, R.string.copy_ok, Toast.LENGTH_SHORT).show();
                                break;
                            case "email":
                                // The mailto URI with ACTION_SENDTO restricts the chooser to apps
                                // that handle email.
                                Uri uri = Uri.parse("mailto:" + item.getValue());
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                activity.startActivity(intent);
                                break;
                            // showContactMenu never creates "web" items, but other callers of
                            // showActionDialog may pass them; their value opens in JsWebActivity.
                            // An item with any other tag does nothing when chosen.
                            case "web":
                                JsWebActivity.launch(activity,"",item.getValue());
                                break;
                        }
                    }
                })
                .show();
    }
}
