/*
 * Shows a modal dialog with an image, a title, text and up to two buttons for a web page, and
 * reports the tapped button. The request JSON is read by hand into the handler's fields. A
 * ConfirmDialog is then built whose button listeners send {"buttonIndex": n} as success and
 * dismiss the dialog. Any exception while reading the request or building the dialog is reported
 * as failure code 1.
 */
package com.zallavo.im.jsapi.device.notification;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.AuthLogger;
import app.dialog2.ConfirmDialog;
import app.helper.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:Modal dialog with image and buttons
 */

public class Modal extends AbsBridgeHandler {
    /**
     * These fields hold the values of the latest request and are overwritten on each call.
     */
    public String image;
    public String title;
    public String content;
    public String[] buttonLabels;

    public Modal(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        try {
            // The first entry of an "images" array takes precedence over the single "image" key.
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            if (jsonArray != null && jsonArray.length() > 0) {
                image = jsonArray.getString(0);
            } else {
                image = jsonObject.optString("image");
            }
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            JSONArray buttonLabelsArray = jsonObject.optJSONArray("buttonLabels");
            if (buttonLabelsArray != null) {
                // An entry that cannot be read as a string is left null in the array, so its
                // button label is null.
                buttonLabels = new String[buttonLabelsArray.length()];
                for (int i = 0; i < buttonLabelsArray.length(); i++) {
                    try {
                        buttonLabels[i] = buttonLabelsArray.getString(i);
                    } catch (Exception e) {
                    }
                }
            }
            if (buttonLabelsArray == null) {
                // A missing array becomes an empty one, so neither button branch below runs.
                buttonLabels = new String[]{};
            }
            Activity activity = (Activity) jsBridgeWrapper.getActivity().getContext();
            // A null context returns here with no callback to the page.
            if (activity == null) {
                return;
            }
            ConfirmDialog dialog = new ConfirmDialog(activity);
            // The dialog cannot be cancelled by back press or outside taps, so only its buttons
            // close it and send a result.
            dialog.setCancelable(false);

            dialog.setTitleText(title);
            dialog.setMessage(content);
            // When neither image key is present, optString gives "" and an empty Uri is set.
            dialog.setImage(Uri.parse(image));
            // With exactly one label, the confirm button shows it and reports index 0.
            if (1 == buttonLabels.length) {
                dialog.setConfirmAction(buttonLabels[0], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local object shadows the inherited request jsonObject inside the
                        // listener.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("buttonIndex", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The callback is sent before the dialog is dismissed.
                        JsBridgeWrapper.doCallBackFunctionSuccess(Modal.this.cb, jsonObject);
                        DialogHelper.dismissDialog(dialog);
                    }
                });
            } else if (buttonLabels.length > 1) {
                dialog.setCancelText(buttonLabels[0]);
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("buttonIndex", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsBridgeWrapper.doCallBackFunctionSuccess(Modal.this.cb, jsonObject);
                        DialogHelper.dismissDialog(dialog);
                    }
                });

                dialog.setConfirmText(buttonLabels[1]);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("buttonIndex", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JsBridgeWrapper.doCallBackFunctionSuccess(Modal.this.cb, jsonObject);
                        DialogHelper.dismissDialog(dialog);
                    }
                });
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AuthLogger.debugWithTag("Modal", e.getMessage());
            // The failure message is " data err " followed by the exception message, which may be
            // null.
            doCallBackFailed(cb, 1, " data err " + e.getMessage());
        }
    }
}
