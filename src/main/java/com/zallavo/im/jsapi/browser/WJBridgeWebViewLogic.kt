/*
 * Adapts a WJBridgeWebView and its host Activity to the JsWebContract.JsWebView contract, so that
 * the JavaScript bridge can drive native UI through it. During construction it builds a
 * JsBridgeWrapper for the signed-in user's uid and binds both itself and the web view to it.
 * Title-bar, menu and close requests are forwarded to mainWebView, which is assigned after
 * construction; until it is set, those requests have no effect. Dialog, toast and progress
 * requests go straight to DialogUtils, ProgressDialogHelper and Toast, with the activity as their
 * context.
 */
package com.zallavo.im.jsapi.browser

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialog2.DialogUtils
import app.dialog2.ProgressDialogHelper
import com.quaralia.ccim.R
import com.zallavo.im.jsapi.JsBridgeWrapper
import com.zallavo.im.jsapi.device.notification.OnPromptDialogListener
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView
import com.zallavo.im.presenter.jsapi.contract.JsWebContract
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.view.avatar.AvatarImageView
import java.util.UUID

/**
 * des:  网页逻辑类
 */
class WJBridgeWebViewLogic(var webView: WJBridgeWebView, var activity: Activity) : JsWebContract.JsWebView {

    /**
     * A new random UUID is made for each instance, so two logic objects never report the same id
     * from getJsWebId.
     */
    val jswebId: String = UUID.randomUUID().toString()
    override fun getJsWebId(): String = jswebId
    override fun getContext(): Context = activity
    /**
     * Falls back to an empty string while the web view has no title, so callers never receive
     * null.
     */
    override fun getTitle(): String = webView.title ?: ""
    /**
     * Every use below goes through a safe call, so while this is null the title, menu and close
     * requests are silently skipped.
     */
    var mainWebView: JsWebContract.MainWebView? = null

    /**
     * Runs inside the constructor, so the bridge is bound before any caller can assign
     * mainWebView; the wrapper itself is not kept in a field.
     */
    init {
        val wrapper = JsBridgeWrapper(KKClient.getService(AuthService::class.java).uid)
        wrapper.init(this, webView)
        wrapper.setToken("access_token=.*(&/?)")
    }

    override fun openNewWeb(url: String?) {
        // Opens the URL in a separate JsWebActivity and passes an empty title.
        JsWebActivity.launch(activity, "", url)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Does not finish the activity itself; it asks mainWebView to close the window, and nothing
     * happens when mainWebView is null.
     */
    override fun finish() {
        mainWebView?.closeWindow()
    }

    override fun onPageStarted(url: String?) {

    }

    override fun onPageFinished() {

    }

    override fun isSupportCheckTimeOut(): Boolean {
        return true
    }

    override fun onPageTimeOut() {

    }

    /**
     * Returns true when the back press was used to step back in web history; false tells the
     * caller to handle back itself.
     */
    override fun onBackPressed(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    override fun onPageFailed() {

    }

    override fun hideErrView() {
    }

    override fun hideNav() {
    }

    override fun setCanSlidr(open: Boolean) {

    }

    override fun reloadUrl(url: String?) {

    }

    override fun rotateScreen(rotate: Boolean) {
    }

    override fun doUpdateVisitedHistory() {
        // Wipes the back stack each time history updates, so after this call canGoBack is false
        // and onBackPressed returns false.
        webView.clearHistory()
    }

    override fun showProgressDialog(message: String?) {
        // A null or empty message falls back to the localized loading text.
        if (TextUtils.isEmpty(message)) {
            ProgressDialogHelper.showWaiting(activity, activity.getString(R.string.loading_text))
        } else {
            ProgressDialogHelper.showWaiting(activity, message)
        }
    }

    override fun closeProgressDialog() {
        ProgressDialogHelper.dismissWaiting()
    }

    override fun showToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun showActionSheetDialog(title: String?, list: MutableList<String>?, l: DialogInterface.OnClickListener?) {
        DialogUtils.showListDialog(activity, list, title, l).show()
    }

    override fun setTitleText(text: String?, visible: Boolean) {
        setTitleText(text, 0, visible)
    }

    /**
     * A color of 0 means leave the current color alone; for example, the two-argument overload
     * passes 0, so only the text and the title-line flag change.
     */
    override fun setTitleText(text: String?, color: Int, visible: Boolean) {
        mainWebView?.setTitleText(text)
        if (color != 0)
            mainWebView?.setTitleTextColor(color)
        mainWebView?.hiddenTitleLine(visible)
    }

    override fun setTitleRight(l: JsWebContract.OnMenuItemClickListener?, menu: JsWebContract.TitleMenu?, visible: Boolean) {
        // Replaces the right menus with a list of one item when visible and menu is non-null, and
        // otherwise with an empty list, which clears them.
        mainWebView?.setRightMenus(mutableListOf<JsWebContract.TitleMenu>().apply {
            if (visible && menu != null)
                add(menu)
        })
    }

    override fun setTitleRightList(l: JsWebContract.OnMenuItemClickListener?, menu: List<JsWebContract.TitleMenu>?) {
        mainWebView?.setRightMenus(menu)
    }

    override fun setTitleBgColor(color: Int) {
        mainWebView?.setBackgroundColor(color)
    }

    override fun setTitleIcon(visible: Boolean, leftImageResId: Int) {

    }

    override fun setTitleLeft(listener: View.OnClickListener?, text: String?) {
        mainWebView?.setTitleLeft(listener, text)
    }

    override fun showAlertDialog(title: String?, message: String?, text: String?, callback: DialogUtils.ClickCallback?) {
        // An empty button text falls back to the localized "ok", and a null negative text gives a
        // single-button dialog.
        val buttonText = if (TextUtils.isEmpty(text)) activity.getString(R.string.ok) else text
        DialogUtils.showConfirmDialog(activity, title, message, buttonText, null, callback, null, false).show()
    }

    override fun showPromptDialog(title: String?, message: String?, positiveText: String?, negativeText: String?, positiveCallback: OnPromptDialogListener?, negativeCallback: OnPromptDialogListener?) {
        val rootView = View.inflate(activity, R.layout.dialog_prompt_view, null)
        val msgView = rootView.findViewById<View>(R.id.tv_msg) as TextView
        val editView = rootView.findViewById<View>(R.id.ed_content) as EditText

        msgView.text = message
        DialogUtils.showCustomViewDialog(activity,
                title,
                rootView,
                positiveText,
                negativeText,
                DialogUtils.ClickCallback {
                    // Both buttons hand the edit field's current text to their own listener, so
                    // the negative path also receives what was typed.
                    positiveCallback?.onEditContent(editView.text.toString())
                },
                DialogUtils.ClickCallback {
                    negativeCallback?.onEditContent(editView.text.toString())
                },
                false).show()
    }

    override fun showModalDialog(title: String?, imgUrl: String?, message: String?, positiveText: String?, negativeText: String?, positiveCallback: DialogUtils.ClickCallback?, negativeCallback: DialogUtils.ClickCallback?) {
        val rootView = View.inflate(activity, R.layout.dialog_modal_view, null)
        val imgView = rootView.findViewById<View>(R.id.img_modal) as AvatarImageView
        // Loads the image from imgUrl into the AvatarImageView before the dialog is shown.
        imgView.setImageURI(imgUrl)
        val msgView = rootView.findViewById<View>(R.id.tv_modal_message) as TextView
        msgView.text = message
        DialogUtils.showCustomViewDialog(activity,
                title,
                rootView,
                positiveText,
                negativeText,
                positiveCallback,
                negativeCallback,
                false).show()
    }

    override fun showConfirmDialog(title: String?, message: String?, positiveText: String?, negativeText: String?, positiveCallback: DialogUtils.ClickCallback?, negativeCallback: DialogUtils.ClickCallback?) {
        DialogUtils.showConfirmDialog(activity, title, message, positiveText, negativeText, positiveCallback, negativeCallback, false).show()
    }

    /**
     * Fixed answers: the page always reports as visible, and sign checking is always off.
     */
    override fun checkIsVisible(): Boolean {
        return true
    }

    override fun needCheckSign(): Boolean {
        return false
    }
}
