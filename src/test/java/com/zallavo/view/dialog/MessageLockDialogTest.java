package com.zallavo.view.dialog;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.ccim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message lock's key (the chat's plus-panel lock action opens this dialog and, on confirm, locks the
 * chat with the key): a key of digits only is refused; four letters and digits mixed are handed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageLockDialogTest {

    @Test
    public void mixedFourCharacterKeyLocks() {
        AppCompatActivity chat = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> keys = new ArrayList<>();
        MessageLockSettingDialog dialog = MessageLockSettingDialog.newInstance("Li Na", 0);
        dialog.setListener(new MessageLockSettingDialog.LockDialogListener() {
            @Override
            public void onConfirm(String key) {
                keys.add(key);
            }

            @Override
            public void onVerifySuccess() {
            }
        });
        dialog.show(chat.getSupportFragmentManager(), "MessageLockSettingDialog");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View view = dialog.getView();

        ((EditText) view.findViewById(R.id.et_password)).setText("1234");
        view.findViewById(R.id.btnEnable).performClick();
        assertTrue("digits alone are refused", keys.isEmpty());

        ((EditText) view.findViewById(R.id.et_password)).setText("a1b2");
        view.findViewById(R.id.btnEnable).performClick();
        assertEquals(1, keys.size());
        assertEquals("a1b2", keys.get(0));
    }
}
