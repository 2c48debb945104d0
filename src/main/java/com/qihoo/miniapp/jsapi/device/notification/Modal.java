/*
 * Shows a modal dialog with a title, text, images and one or two buttons, then reports which
 * button was pressed. The handler parses the parameters, fills in default button labels when none
 * are given, and requires at least one image. It builds the dialog on the context, which must be
 * an Activity. Each button listener sends a ModalResult index and then dismisses the dialog. Any
 * exception during setup is caught and returned as a -10 failure that includes the exception
 * message.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import android.app.Activity;
import android.view.View;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.ui.widget.WebGuideModalDialogWithBanner;
import app.helper.DialogHelper;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.ListUtils;
import com.qihoo.miniapp.utils.NotificationDataUtils;
import com.qihoo.miniapp.utils.log.LogFactory;

import java.util.List;

public class Modal extends MiniAppAbsBridgeHandler {
    public String TAG = Modal.class.getSimpleName();

    public Modal(MAContext ctx) {
        super(ctx);
    }

    /*
     * 弹出模态框。
     * */
    public void handler(String paramsStr, final WJCallbacks cb) {
        super.handler(paramsStr, cb);
        final ModalDao paramsDao = GsonUtil.parseJsonString(paramsStr, ModalDao.class);
        try {
            final WebGuideModalDialogWithBanner dialog;
            // A missing or empty buttonLabels list is replaced with the defaults from
            // NotificationDataUtils before the label count is checked.
            if (ListUtils.isListEmpty(paramsDao.buttonLabels)) {
                paramsDao.buttonLabels = NotificationDataUtils.getDefaultButtonLabels();
            }
            // Images are mandatory: an empty or missing list fails with -1 before any dialog is
            // built.
            if (ListUtils.isListEmpty(paramsDao.images)) {
                doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "images"));
                return;
            }
            // The cast throws when the context is not an Activity, which the catch block below
            // turns into a -10 failure. A null context shows nothing and sends no callback.
            Activity context = (Activity) maContext.getContext();
            if (null != context) {
                dialog = new WebGuideModalDialogWithBanner(context);
                dialog.setCancelable(false);
                dialog.setDialogTitle(paramsDao.title);
                dialog.setDialogMsg(paramsDao.content);
                dialog.setDialogImage(paramsDao.images);
                // With one label, that single button reports index 0.
                if (1 == paramsDao.buttonLabels.size()) {
                    dialog.setSingleButton(paramsDao.buttonLabels.get(0), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCallBack(Modal.this.cb, new ModalResult(0), 0);
                            DialogHelper.dismiss(dialog);
                        }
                    });
                } else if (1 < paramsDao.buttonLabels.size()) {
                    dialog.setCancelText(paramsDao.buttonLabels.get(0));
                    dialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCallBack(Modal.this.cb, new ModalResult(0), 0);
                            DialogHelper.dismiss(dialog);
                        }
                    });
                    dialog.setConfirmText(paramsDao.buttonLabels.get(1));
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doCallBack(Modal.this.cb, new ModalResult(1), 0);
                            DialogHelper.dismiss(dialog);
                        }
                    });
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogFactory.d("Modal", e.getMessage());
            doCallBackFailed(cb, -10, " data err " + e.getMessage());
        }

    }

    public class ModalDao {
        public String title;
        public String content;
        public List<String> images;
        public List<String> buttonLabels;
    }

    public class ModalResult {
        public ModalResult(int buttonIndex) {
            this.buttonIndex = buttonIndex;
        }

        public int buttonIndex;
    }
}
