/*
 * Lets the user edit a reason and send a request to join a group, then reacts to the server's
 * reply. The group comes from the Intent extra written by start. The EditText is prefilled with a
 * default reason built from the user's own full name, and a counter shows its length.
 * SendClickListener posts the request through CloudSearchApi and hands the reply to
 * ApplyResponseConsumer, which shows a toast, may store the request time under the key
 * uid_groupId, and finishes the screen. RESULT_OK is set on only two of its branches.
 */
package com.zallavo.im.ui.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.common.PreferenceUtils
import app.dialog2.DialogUtils
import app.logging2.PrintErrorConsumer
import com.quaralia.ccim.R
import com.zallavo.im.net.http.api.CloudSearchApi
import com.zallavo.im.ui.chat.ChatActivity
import com.zallavo.im.ui.search.model.SearchApplyGroupInfo
import com.qihoo.miniapp.http.respose.BaseResponse
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.uinfo.UserService
import com.zallavo.view.kitActivity.NewBaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class ApplyGroupEditActivity : NewBaseActivity() {

    /**
     * Read once, on first access, from the extra put by start; it is null if the activity was
     * launched without it, and then pressing send does nothing after the blank check.
     */
    private val groupInfo: SearchApplyGroupInfo? by lazy {
        intent?.getSerializableExtra(GROUP_INFO) as SearchApplyGroupInfo?
    }


    companion object {
        const val GROUP_INFO = "groupInfo"

        fun start(context: Activity, groupInfo: SearchApplyGroupInfo) {
            val intent = Intent(context, ApplyGroupEditActivity::class.java)
            intent.putExtra(GROUP_INFO, groupInfo)
            // Request code 12 is the value ApplyGroupInfoActivity.onActivityResult checks for, so
            // a RESULT_OK set here also closes that screen.
            context.startActivityForResult(intent, 12)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_group_edit)
        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        val userName = KKClient.getService(UserService::class.java).selfUserInfo.fullName
        findViewById<EditText>(R.id.etContent).setText(getString(R.string.apply_reason_default, userName))
        // Initial count for the prefilled text; onTextChanged keeps it current, counting every
        // character including spaces.
        findViewById<TextView>(R.id.txtUsed).text = findViewById<EditText>(R.id.etContent).text.toString().length.toString()
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.txtUsed).text = findViewById<EditText>(R.id.etContent).text.toString().length.toString()
            }

        })
        findViewById<TextView>(R.id.txtSend).setOnClickListener(SendClickListener(this))
    }

    override fun isStatusBarColorEnabled(): Boolean {
        return true
    }

    /**
     * Nested rather than inner, so the activity is passed in explicitly; it can still read the
     * private groupInfo because it is declared inside the activity class.
     */
    class SendClickListener constructor(private val activity: ApplyGroupEditActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Input made only of whitespace is rejected here, but the reason sent below is the
            // untrimmed content.
            if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.etContent).text.toString().trim())) {
                Toast.makeText(activity, activity.getString(R.string.context_is_empty), Toast.LENGTH_SHORT).show()
                return
            }
            val info = activity.groupInfo
            if (info != null) {
                val uid = KKClient.getService(AuthService::class.java).uid.toString()
                val groupId = info.groupId.toString()
                val reason = activity.findViewById<EditText>(R.id.etContent).text.toString()
                // The subscription is tied to the activity lifecycle and delivers the reply on the
                // main thread, because the consumer touches views and finishes the activity;
                // errors are only logged under the given tag.
                CloudSearchApi.applyJoinGroup(groupId, uid, reason)
                        .compose(activity.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ApplyResponseConsumer(uid, info, this), PrintErrorConsumer("ApplyGroupInfoActivity"))
            }
        }

        class ApplyResponseConsumer constructor(private val uid: String, private val info: SearchApplyGroupInfo, private val listener: SendClickListener) : Consumer<BaseResponse> {
            override fun accept(value: BaseResponse) {
                // Checked before isSucceed, so this code takes this branch whatever isSucceed
                // reports. The time stored under uid_groupId is what ApplyGroupInfoActivity reads
                // to lock its apply button for an hour.
                if (10005009 == value.errorCode) {
                    PreferenceUtils.putToolPreference(uid + "_" + info.groupId,
                            System.currentTimeMillis())
                    DialogUtils.showStatusToast(listener.activity, listener.activity.getString(
                            R.string.apply_join_success), true)
                    listener.activity.setResult(Activity.RESULT_OK)
                    listener.activity.finish()
                } else if (value.isSucceed) {
                    //加入成功后跳转到聊天界面
                    DialogUtils.showStatusToast(listener.activity, listener.activity.getString(
                            R.string.join_group_success), true)
                    // No result is set on this branch, so the caller gets RESULT_CANCELED and does
                    // not close itself while the chat opens.
                    ChatActivity.start(listener.activity, info.groupId, EConvType.ECONV_TYPE_GROUP, "")
                    listener.activity.finish()
                } else if (10005012 == value.errorCode) {
                    //已经是群成员
                    DialogUtils.showStatusToast(listener.activity, listener.activity.getString(
                            R.string.apply_already_joined_not_apply), false)
                    listener.activity.setResult(Activity.RESULT_OK)
                    listener.activity.finish()
                } else {
                    // Any other failure closes the screen without a result; code 10005003 shows a
                    // fixed permission message, and every other code shows the server's errMsg.
                    if (value.errorCode == 10005003) {
                        DialogUtils.showStatusToast(listener.activity,
                                listener.activity.getString(R.string.group_invite_illegal_permission), false)
                    } else {
                        DialogUtils.showStatusToast(listener.activity, value.errMsg, false)
                    }
                    listener.activity.finish()
                }
            }
        }
    }

}
