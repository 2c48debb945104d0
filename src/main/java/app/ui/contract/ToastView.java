/*
 * Three callbacks that show a success, error or info toast message.
 */
package app.ui.contract;

public interface ToastView {
    void showSuccessToast(String msg);

    void showErrorToast(String msg);
    void showInfoToast(String msg);
}
