/*
 * Shows a group found by search, with its avatar, name, member count and owner, and lets the user
 * open ApplyGroupEditActivity to apply. A request time stored under uid_groupId blocks a new
 * request for an hour. While that hour runs, the button is disabled and CountdownConsumer rewrites
 * its label each second. Alongside this, GroupJoinChecker asks the group service whether the user
 * is already a member, and on a true answer JoinStatusConsumer stops the countdown, clears the
 * stored time and hides the button. When the edit screen returns RESULT_OK for request 12, this
 * screen finishes too.
 */
package com.zallavo.im.ui.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.PreferenceUtils
import app.common.density.DensityUtil
import app.logging2.PrintErrorConsumer
import app.media3.StatusBarUtils
import com.quaralia.ccim.R
import com.zallavo.im.ui.search.model.SearchApplyGroupInfo
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.KKResult
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.view.avatar.AvatarImageView
import com.zallavo.webSdk.group.GroupService
import com.zallavo.webSdk.group.model.KKGroupInfo
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class ApplyGroupInfoActivity : RxAppCompatActivity() {

    private val groupInfo: SearchApplyGroupInfo? by lazy {
        intent?.getSerializableExtra(GROUP_INFO) as SearchApplyGroupInfo?
    }


    companion object {
        const val GROUP_INFO = "groupInfo"
        @JvmStatic
        fun start(context: Activity, applyGroupInfo: SearchApplyGroupInfo) {
            val intent = Intent(context, ApplyGroupInfoActivity::class.java)
            intent.putExtra(GROUP_INFO, applyGroupInfo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTranslucent(this)
        setContentView(R.layout.kk_activity_apply_group_info)

        val ll_title = findViewById<RelativeLayout>(R.id.ll_title)
        // The translucent status bar lets content draw under it, so the title is pushed down by
        // the status bar height; the cast requires the title's parent to be a LinearLayout.
        val layoutParam = ll_title.layoutParams as LinearLayout.LayoutParams
        layoutParam.topMargin = DensityUtil.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.ll_title).layoutParams = layoutParam

        findViewById<ImageView>(R.id.img_back).setOnClickListener { finish() }
        val applyGroupInfo = groupInfo
        if (applyGroupInfo != null) {
            findViewById<AvatarImageView>(R.id.iv_img_icon).setAvatarOnly(applyGroupInfo.avatar, applyGroupInfo.groupId)
            val groupName = applyGroupInfo.groupName + "(" + applyGroupInfo.memberCount + ")"
            findViewById<TextView>(R.id.qr_code_name).text = groupName
            val groupOwner = getString(R.string.group_owner, applyGroupInfo.groupOwner)
            findViewById<TextView>(R.id.qr_code_describe).text = groupOwner
            findViewById<Button>(R.id.btnApplyJoin).setOnClickListener(JoinClickListener(applyGroupInfo, this))
            val uid = KKClient.getService(AuthService::class.java).uid
            // Stays null unless a countdown starts; it is created before the membership query so
            // that JoinStatusConsumer can stop it.
            var durationDispose: Disposable? = null
            // 0 is the default when nothing is stored, meaning no earlier request, and in that
            // case the button is left untouched.
            val lastRequestTime = PreferenceUtils.getToolPreference(uid.toString() + "_" + applyGroupInfo.groupId, 0L)
            // 上次申请后一小时内不能再次申请
            val duration = lastRequestTime + 3600000 - System.currentTimeMillis()
            if (lastRequestTime != 0L) {
                if (duration > 0) {
                    // Example: 125,400 ms left gives ceil(125.4) = 126 ticks.
                    val second = ceil(duration.toDouble() / 1000).toLong()
                    findViewById<Button>(R.id.btnApplyJoin).isEnabled = false
                    findViewById<TextView>(R.id.txtApplyLater).visibility = View.VISIBLE
                    // intervalRange emits 1 up to second, the first value at once and then one per
                    // second, so the label is set immediately; binding to the lifecycle stops the
                    // timer when the activity goes away.
                    durationDispose = Observable.intervalRange(1, second, 0, 1,
                            TimeUnit.SECONDS)
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CountdownConsumer(duration, this), PrintErrorConsumer("ApplyGroupInfoActivityTimer"))
                } else {
                    // The hour has passed, so the button stays enabled and only its label changes.
                    findViewById<Button>(R.id.btnApplyJoin).text = getString(R.string.apply_repeat)
                }
            }

            //已经加入了，就不显示申请加入按钮已经文案了
            KKClient.getService(GroupService::class.java).getGroupInfo(applyGroupInfo.groupId)
                    .compose(bindToLifecycle())
                    .flatMap(GroupJoinChecker(applyGroupInfo, uid))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(JoinStatusConsumer(durationDispose, uid, applyGroupInfo, this), PrintErrorConsumer("ApplyGroupInfoActivity"))


        }
    }

    class JoinStatusConsumer constructor(private val durationDisposeArg: Disposable?, private val uid: Long,
                                         private val applyGroupInfo: SearchApplyGroupInfo,
                                         private val activity: ApplyGroupInfoActivity)
        : Consumer<Boolean> {

        /**
         * Only true changes anything; false or null leaves the apply button and any running
         * countdown as they are.
         */
        override fun accept(value: Boolean?) {
            val durationDispose = durationDisposeArg
            if (value == true) {
                if (durationDispose != null && !durationDispose.isDisposed) {
                    durationDispose.dispose()
                }
                // Clearing the stored time means the next visit to this group shows no countdown.
                PreferenceUtils.removeToolPreference(uid.toString() + "_" + applyGroupInfo.groupId)
                activity.findViewById<TextView>(R.id.txtAlreadyJoined).visibility = View.VISIBLE
                activity.findViewById<Button>(R.id.btnApplyJoin).visibility = View.GONE
                activity.findViewById<TextView>(R.id.txtApplyLater).visibility = View.GONE
            }
        }
    }

    class GroupJoinChecker constructor(private val applyGroupInfo: SearchApplyGroupInfo, private val uid: Long)
        : Function<KKResult<*>, Observable<Boolean>> {

        override fun apply(result: KKResult<*>): Observable<Boolean> {
            // Membership is queried only when both the outer result and the KKGroupInfo inside it
            // carry errCode 0; every other case is treated as not a member.
            return if (result.errCode == 0 && result.data != null && result.data is KKGroupInfo) {
                when ((result.data as KKGroupInfo).errCode) {
                    0 -> KKClient.getService(GroupService::class.java).queryIsInGroup(applyGroupInfo.groupId, uid)
                    else -> {
                        Observable.just(false)
                    }
                }
            } else {
                Observable.just(false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // ApplyGroupEditActivity sets RESULT_OK after error code 10005009 or 10005012; its other
        // outcomes, and closing it with back, keep this screen open.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    class CountdownConsumer constructor(private val duration: Long, private val activity: ApplyGroupInfoActivity)
        : Consumer<Long> {

        override fun accept(value: Long) {
            // Seconds left after tick value: with duration 125,400 ms, tick 1 gives ceil(124.4) =
            // 125, tick 125 gives ceil(0.4) = 1, and the last tick, 126, gives ceil(-0.6) = -0.0,
            // which passes the <= 0 test and re-enables the button.
            val second = ceil((duration - value * 1000) * 1.0 / 1000)
            if (second <= 0) {
                activity.findViewById<Button>(R.id.btnApplyJoin).isEnabled = true
                activity.findViewById<Button>(R.id.btnApplyJoin).text = activity.getString(R.string.apply_repeat)
                activity.findViewById<TextView>(R.id.txtApplyLater).visibility = View.GONE
            } else {
                when {
                    second >= 60 -> {
                        // second is a Double, so this division rounds up: 125 s gives ceil(2.08) =
                        // 3 minutes, and 60 s gives exactly 1.
                        val minute = ceil(second / 60).toInt()
                        activity.findViewById<Button>(R.id.btnApplyJoin).text =
                                activity.getString(R.string.apply_reapply, minute.toString())
                    }
                    else -> {
                        // Under 60 seconds the label counts down in whole seconds.
                        activity.findViewById<Button>(R.id.btnApplyJoin).text =
                                activity.getString(R.string.apply_reapply_second, second.toInt().toString())
                    }
                }

            }
        }
    }

    class JoinClickListener constructor(private val applyGroupInfo: SearchApplyGroupInfo, private val activity: ApplyGroupInfoActivity)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            // Launched for a result with request code 12, so onActivityResult can close this
            // screen when the edit screen reports RESULT_OK.
            ApplyGroupEditActivity.start(activity, applyGroupInfo)
        }
    }

}
