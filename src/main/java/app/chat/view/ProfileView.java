package app.chat.view;

import android.graphics.Bitmap;

/**
 * The QR card page of a user or group (QrCodeActvity), as its presenter fills it: the code picture,
 * then the name, avatar and description, or an error text.
 */
public interface ProfileView {
    void showAvatar(Bitmap avatar);

    void showInfo(String name, String avatar, String describe);

    void showToast(String errMsg);
}
