package app.robot.ui;

import android.os.Bundle;
import android.text.InputType;

import androidx.fragment.app.FragmentActivity;

import com.zallavo.view.dialog.InputDialogFragment;

/**
 * The voice robot's typed question: the one-line input dialog ({@link InputDialogFragment}); the text
 * is sent when the dialog closes with something typed.
 */
public final class RobotInputDialog {

    public interface SendListener {
        void onSend(String text);
    }

    private RobotInputDialog() {
    }

    public static void showInputDialog(FragmentActivity activity, String origin, SendListener listener) {
        InputDialogFragment dialog = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString("origin", origin);
        args.putInt("inputType", InputType.TYPE_CLASS_TEXT);
        dialog.setArguments(args);
        dialog.listener = content -> {
            String text = content.trim();
            if (!text.isEmpty()) {
                listener.onSend(text);
            }
        };
        dialog.show(activity.getSupportFragmentManager(), "RobotInputDialog");
    }
}
