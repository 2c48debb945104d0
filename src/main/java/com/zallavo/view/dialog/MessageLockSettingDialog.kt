/*
 * Shows one dialog in three modes, chosen by the integer stored with the target user name by
 * newInstance: 0 collects a new four-character message-lock key, 1 shows the existing key
 * read-only, and 2 checks an entered key against key. onViewCreated reads both arguments back and
 * sets titles, visibility and what btnEnable does. Callers assign key and listener directly;
 * listener gets onConfirm with a valid new key or onVerifySuccess after a match. The keyboard is
 * requested after a delay when the key field's edit area is shown, and hidden on dismiss.
 */
package com.zallavo.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.common.density.DensityUtil
import app.common.density.NetworkUtils
import app.dialog2.DialogUtils
import com.quaralia.ccim.R
import com.zallavo.view.KeyEditText
import java.util.regex.Pattern

/**
 * 消息锁设置弹窗
 */
class MessageLockSettingDialog : DialogFragment() {

    companion object {

        /**
         * 工厂方法创建实例
         */
        @JvmStatic
        fun newInstance(targetUserName: String?, lockType: Int): MessageLockSettingDialog {
            // Fragment arguments are kept by the framework when the fragment is re-created, so
            // mode and user name survive; key and listener are plain properties and are not saved
            // here.
            val args = Bundle()
            args.putString("targetUserName", targetUserName)
            args.putInt("lockDialogType", lockType)
            val fragment = MessageLockSettingDialog()
            fragment.arguments = args
            return fragment
        }
    }

    private var keyEditText: KeyEditText? = null
    private var confirmButton: Button? = null

    /** 消息锁key */
    var key: String? = ""

    interface LockDialogListener {
        /**
         * 点击确定按钮
         */
        fun onConfirm(key: String)

        /**
         * 验证通过
         */
        fun onVerifySuccess()
    }

    var listener: LockDialogListener? = null

    /**
     * Resolved once, on first use, from the hosting activity; whatever it returns, including null,
     * is reused by every later call.
     */
    private val inputMethodManager: InputMethodManager? by lazy {
        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    }

    /**
     * Does nothing until onViewCreated has found the key field.
     */
    fun hideSoftInput() {
        keyEditText?.let { editText ->
            editText.clearFocus()
            inputMethodManager?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    /**
     * The field is made focusable and given focus first so the toggled keyboard goes to it.
     */
    fun showSoftInput() {
        keyEditText?.let { editText ->
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is built, or the style is not applied.
        setStyle(STYLE_NORMAL, R.style.LockDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_message_lock_setting, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skips keyboard handling when no dialog exists.
        if (this.dialog == null) return
        hideSoftInput()
    }

    override fun onStart() {
        super.onStart()
        val params = dialog?.window?.attributes;
        // Width is 85% of the screen, e.g. 1080 px wide gives 918 px; with top gravity the 0.12
        // vertical margin pushes the window down by 12% of the screen height.
        params?.width = (DensityUtil.screenWidth * 0.85).toInt()
        params?.verticalMargin = 0.12f
        params?.gravity = Gravity.TOP
        dialog?.window?.setGravity(Gravity.TOP)
        dialog?.window?.attributes = params
        // The dialog closes only through its buttons or the close icon.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val txtTitle = view.findViewById<TextView>(R.id.txtTitle)
        val txtNotice = view.findViewById<TextView>(R.id.txtNotice)
        confirmButton = view.findViewById<Button>(R.id.btnConfirm)
        val llEditController = view.findViewById<View>(R.id.llEditController)
        val dividerView = view.findViewById<View>(R.id.dividerView)
        keyEditText = view.findViewById<KeyEditText>(R.id.etKey)

        view.findViewById<View>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        val btnEnable = view.findViewById<TextView>(R.id.btnEnable)
        view.findViewById<View>(R.id.imgClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // 0 设置 1 查看 2 解锁
        val lockType = arguments?.get("lockDialogType") ?: 0
        // lockType is whatever Bundle.get returned, or 0 if the argument is absent, and is
        // compared by equality with Int literals; mode 2 verifies, every other mode validates a
        // new key.
        btnEnable.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val isUnlock = lockType == 2
                // 验证消息锁
                if (isUnlock) {
                    context?.let {
                        // When offline, unlocking fails with a toast, and return leaves onClick
                        // before any comparison.
                        if (!NetworkUtils.isNetworkAvailable(it)) {
                            DialogUtils.showStatusToast(it,it.getString( R.string.message_lock_unlock_failed), false)
                            return
                        }
                    }
                    // Input is trimmed before comparing; since enterText is never null, a null key
                    // never matches.
                    val enterText = keyEditText?.text?.toString()?.trim() ?: ""
                    // 验证成功
                    if (enterText == key) {
                        listener?.onVerifySuccess()
                        dismiss()
                    } else {
                        context?.let {
                            DialogUtils.showStatusToast(it, it.getString( R.string.message_lock_key_incorrect), false)
                        }
                    }
                } else {
                    val enterText = keyEditText?.text?.toString() ?: ""
                    // Requires exactly four ASCII letters or digits, and the two lookaheads reject
                    // all-digit or all-letter input: "ab12" passes, "1234" and "abcd" fail. Unlike
                    // the unlock branch, the text is not trimmed.
                    val matcher = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{4}$").matcher(enterText)
                    // 验证通过
                    if (matcher.matches()) {
                        // Here dismiss runs before the callback, while the unlock branch calls the
                        // listener first.
                        dismiss()
                        listener?.onConfirm(enterText)
                    } else {
                        context?.let {
                            DialogUtils.showStatusToast(it, it.getString( R.string.message_lock_key_format_incorrect), false)
                        }
                    }
                }
            }

        });

        // Only view mode shows confirmButton, and it just closes the dialog.
        if (lockType == 1) {
            confirmButton?.visibility = View.VISIBLE
            confirmButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        } else {
            confirmButton?.visibility = View.GONE
        }


        if (lockType == 1) {
            // View mode has nothing to type, so the edit controls and divider are hidden.
            llEditController.visibility = View.GONE
            dividerView.visibility = View.GONE
        } else {
            llEditController.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        }

        if (lockType == 1) {
            txtTitle.setText(R.string.message_lock_key_title_show)
            txtNotice.setText(R.string.message_lock_key_notice_show)
        } else if (lockType == 2) {
            txtTitle.setText(R.string.message_lock_key_title_unlock)
            txtNotice.setText(R.string.message_lock_key_notice_unlock)
            btnEnable.setText(R.string.confirm)
        } else {
            txtTitle.setText(R.string.dialog_message_lock_title)
            btnEnable.setText(R.string.enable)
            var user = arguments?.getString("targetUserName") ?: ""
            if (user.length > 5) {
                // Long names are cut to five characters plus "...", e.g. "abcdefg" becomes
                // "abcde...".
                user = user.substring(0, 5) + "..."
            }
            txtNotice.text = getString( R.string.dialog_message_lock_notice, user)
        }

        // Editing is off only in view mode, which instead loads the stored key for display.
        keyEditText?.setEditMode(lockType != 1)
        if (lockType == 1) {
            keyEditText?.setKey(key)
        }

        // Enabled from the start only in view mode; after that, the watcher ties both buttons to
        // the text length.
        confirmButton?.isEnabled = lockType == 1
        keyEditText?.textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Four or more characters enable btnEnable, but the click still runs the format or
                // match check, since length alone proves neither.
                btnEnable.isEnabled = (s?.length ?: 0) >= 4
                // 查看密码时，字符小于4则禁用
                confirmButton?.isEnabled = (s?.length ?: 0) >= 4
            }

            override fun afterTextChanged(s: Editable?) {
            }

        }
        if (keyEditText?.isEditShown == true) {
            // Posted to the field with a 300 ms delay, so the keyboard request runs later on the
            // view's message queue rather than during onViewCreated.
            keyEditText?.postDelayed(object : Runnable {
                override fun run() {
                    showSoftInput()
                }
            }, 300)
        }
    }
}
