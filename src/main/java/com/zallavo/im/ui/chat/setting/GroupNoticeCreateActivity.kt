/*
 * Lets a user write and publish a group notice, then sends them back to the group chat. Callers
 * open it through start with a group record and optional starting text. onCreate fills the editor,
 * sets the publish button's visibility from the stored member type, and adds a watcher that keeps
 * the character counter and the button's enabled state in step with the trimmed length. Publishing
 * first asks the server for the user's current member type, and only a permitted type leads to a
 * second call that stores the notice as JSON in the group settings. Back presses ask for
 * confirmation before discarding non-blank text.
 */
package com.zallavo.im.ui.chat.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.quaralia.ccim.R
import com.zallavo.im.ui.chat.ChatActivity
import com.zallavo.sdk.api.EConvType
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.uinfo.UserService
import com.zallavo.view.kitActivity.NewBaseActivity
import com.zallavo.webSdk.group.GroupService
import com.zallavo.webSdk.group.model.KKGroupInfo
import com.zallavo.webSdk.group.model.SettingUpdateBuild
import app.dialog2.DialogUtils
import app.helper.ErrorMessages
import app.common.JsonHelper
import app.chat.view.GroupNoticeInfo
import app.core.im.util.ClickGuard
import io.reactivex.android.schedulers.AndroidSchedulers

class GroupNoticeCreateActivity : NewBaseActivity() {

    /**
     * Read lazily from the launching intent. It is null when the extra is missing, and then the
     * publish button keeps its layout visibility and a publish tap stops after the empty-text
     * check.
     */
    val groupInfo by lazy {
        intent?.getParcelableExtra<KKGroupInfo>(groupInfoKey)
    }

    /**
     * Falls back to an empty string, so the later isNotEmpty check needs no null handling.
     */
    val initialContent by lazy {
        intent?.getStringExtra(initialContentKey) ?: ""
    }

    /**
     * Upper bound on the trimmed character count: at 1001 characters the counter turns red and
     * publishing is disabled, while 1000 is still allowed.
     */
    val maxLength: Int = 1_000

    companion object {
        const val groupInfoKey = "group_info"
        const val initialContentKey = "initial_content"

        /**
         * Writes both extras under the same keys the lazy properties read, and groupInfo may be
         * null.
         */
        fun start(activity: Activity, groupInfo: KKGroupInfo?, initialContent: String) {
            Intent(activity, GroupNoticeCreateActivity::class.java).let {
                it.putExtra(groupInfoKey, groupInfo)
                it.putExtra(initialContentKey, initialContent)
                activity.startActivity(it)
            }
        }
    }

    override fun isStatusBarColorEnabled(): Boolean {
        return true
    }

    /**
     * Sends base-class finish requests through onBackPressed, so they get the same discard
     * confirmation.
     */
    override fun finishActivity() {
        onBackPressed()
    }

    /**
     * Text made only of whitespace trims to empty, so in that case the screen closes without
     * asking.
     */
    override fun onBackPressed() {
        if (findViewById<EditText>(R.id.et_notice).text.toString().trim().isNotEmpty()) {
            // The first callback only dismisses the dialog. The second calls finish directly, so
            // confirming closes the screen without going through super.onBackPressed.
            DialogUtils.showConfirmDialog(
                    this,
                    getString(R.string.group_notice_cancel_title),
                    getString(R.string.group_notice_create_exit_ask),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    DismissClickListener,
                    object : DialogUtils.ClickCallback {
                        override fun onClick(di: DialogInterface) {
                            finish()
                        }
                    }, true
            ).show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_notice_create)
        setTitle(R.string.group_notice_create)

        findViewById<EditText>(R.id.et_notice).let { et_notice ->
            et_notice.requestFocus()
            // The text watcher is added further down, so this starting text does not pass through
            // it; the button's first enabled state is set separately just below.
            et_notice.setText(initialContent)
        }

        findViewById<Button>(R.id.btnPublish).let { btnPublish ->
            btnPublish.isEnabled = initialContent.isNotEmpty()
        }

        // The member-type visibility rule applies only when a group record was passed.
        groupInfo?.let { groupInfo ->
            findViewById<Button>(R.id.btnPublish).let { btnPublish ->
                // member type 110 may not publish notices
                btnPublish.visibility = if (groupInfo.getmUserType() == 110) View.GONE else View.VISIBLE
            }
        }
        // The listener is given the activity because it is a nested class, not an inner one.
        findViewById<Button>(R.id.btnPublish).let { btnPublish ->
            btnPublish.setOnClickListener(PublishClickListener(this))
        }

        findViewById<EditText>(R.id.et_notice).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Counts the trimmed text, so "  hi  " shows 2. Publishing is enabled only for counts
            // from 1 to maxLength.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val used = findViewById<EditText>(R.id.et_notice).text.toString().trim().length
                findViewById<TextView>(R.id.tv_used_total).text = used.toString()
                if (used > maxLength) {
                    findViewById<TextView>(R.id.tv_used_total).setTextColor(Color.RED)
                } else {
                    findViewById<TextView>(R.id.tv_used_total).setTextColor(Color.GRAY)
                }
                findViewById<Button>(R.id.btnPublish).isEnabled = used <= maxLength && used > 0
            }
        })
    }

    /**
     * A singleton is enough here because the callback keeps no state.
     */
    private object DismissClickListener : DialogUtils.ClickCallback {
        override fun onClick(di: DialogInterface) = di.dismiss()
    }

    private class PublishClickListener(
        private val activity: GroupNoticeCreateActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Ignores the tap when ClickGuard.isAllowed returns false, before anything is read or
            // sent.
            if (!ClickGuard.isAllowed()) {
                return
            }

            // The text is used as typed, without trimming, both for this check and for the notice
            // that gets sent.
            val content = activity.findViewById<EditText>(R.id.et_notice).text.toString()
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(activity.applicationContext, R.string.context_is_empty, Toast.LENGTH_SHORT).show()
                return
            }

            activity.groupInfo?.let { groupInfo ->
                activity.showLoading(true)

                // Checks the member type again on the server instead of trusting the value passed
                // in the intent. bindToLifecycle ties the subscription to this activity, and
                // results are handled on the main thread.
                KKClient.getService(GroupService::class.java)
                    .getUserType(groupInfo.getmGroupId())
                    .compose(activity.bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                            val data = result.getData()
                            // only member types 104 and 109 may publish a notice
                            if (result.isbSuccess() && data is KKGroupInfo && (data.getmUserType() == 104 || data.getmUserType() == 109)) {
                                // The current user's record supplies the sender name and uid
                                // stored in the notice.
                                val selfUserInfo = KKClient
                                    .getService(UserService::class.java)
                                    .selfUserInfo
                                // The send time is the current epoch time in milliseconds, as a
                                // string.
                                val sendTime = System.currentTimeMillis().toString()
                                val senderName = selfUserInfo.getmSName()
                                val senderUid = selfUserInfo.getmUlUid()

                                // The pin checkbox becomes an integer flag: 1 when checked, 0
                                // otherwise.
                                val isStick = if(activity.findViewById<CheckBox>(R.id.chkStick).isChecked){1}else{0}

                                val noticeInfo = GroupNoticeInfo(sendTime, content, senderName, senderUid,isStick)

                                // The notice is turned into JSON and added to a settings update
                                // built from the group record.
                                val updateBuilder = SettingUpdateBuild(groupInfo).updateNotice(JsonHelper.json.toJson(noticeInfo))
                                KKClient.getService(GroupService::class.java).updateGroupInfo(updateBuilder)
                                    .compose(activity.bindToLifecycle())
                                    .subscribe({ resultUpdate ->
                                        activity.hideLoading()
                                        // Every result hides the loading indicator first, and each
                                        // error code then picks its own toast.
                                        if (resultUpdate.isbSuccess()) {
                                            Toast.makeText(activity, activity.getString(R.string.group_notice_create_success), Toast.LENGTH_SHORT).show()
                                            // CLEAR_TOP with SINGLE_TOP brings an existing chat
                                            // screen for the group back to the front and clears
                                            // the screens above it, including this one.
                                            ChatActivity.startChat(activity, groupInfo.getmGroupId(), EConvType.ECONV_TYPE_GROUP, groupInfo.getmName(), Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                        } else if (resultUpdate.errCode == 10021003 || resultUpdate.errCode == 10021011) { //cross cloud related
                                            Toast.makeText(activity, activity.getString(R.string.chat_tips_crosscloud_conversation_in_frozen), Toast.LENGTH_SHORT).show()
                                        } else if (resultUpdate.errCode == 10005018) { //user is not admin now!
                                            Toast.makeText(activity, activity.getString(R.string.group_notice_create_not_admin), Toast.LENGTH_SHORT).show()
                                        } else {
                                            Toast.makeText(activity, activity.getString(R.string.group_notice_create_fail), Toast.LENGTH_SHORT).show()
                                        }
                                    }, {
                                        // A failed update call only hides the loading indicator;
                                        // no message is shown.
                                        activity.hideLoading()
                                    })
                            } else {
                                // This branch handles both a failed check request and a successful
                                // check that returned a member type not allowed to publish.
                                activity.hideLoading()
                                if (result.getErrCode() == 0) { //user is not admin now!
                                    Toast.makeText(activity, activity.getString(R.string.group_notice_create_not_admin), Toast.LENGTH_SHORT).show()
                                } else if (result.getErrCode() == -2 || result.getErrCode() == -3 || result.getErrCode() == -8 || result.getErrCode() == -12) {
                                    Toast.makeText(activity, activity.getString(R.string.group_notice_create_fail), Toast.LENGTH_SHORT).show()
                                } else if(result.getErrCode() == 10005001) {
                                    Toast.makeText(activity, activity.getString(R.string.group_dismissed), Toast.LENGTH_SHORT).show()
                                } else if(result.getErrCode() == 10005004) {
                                    Toast.makeText(activity, activity.getString(R.string.group_leaved_message), Toast.LENGTH_SHORT).show()
                                }else {
                                    // Any other code gets the message that ErrorMessages maps to
                                    // it.
                                    Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, result.getErrCode()),
                                        Toast.LENGTH_SHORT).show()
                                }
                            }
                        }) { activity.hideLoading() }
            }
        }
    }
}
