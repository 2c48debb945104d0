/*
 * Runs the launch screen that decides where the app goes after start-up. onCreate marks repeat
 * launches and onPrepare closes them; otherwise onPrepare runs the boot check and then the privacy
 * agreement, an environment check, component set-up, view set-up and the view model's countdown
 * and parameter fetch. The view model answers through LiveData observed in initListener: countdown
 * ticks update the skip button, messages become toasts, and a jump-type result is passed to
 * handleJumpType, which picks a login, main, status or web page and usually finishes this
 * activity. A network receiver, registered only while the failure panel shows and there is no
 * network, retries the fetch when connectivity changes.
 */
package com.quaralia.valvirio.features.init

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.quaralia.app.R
import com.quaralia.app.databinding.WplInitActivityBinding
import com.quaralia.app.share.sendto.SendToManager
import app.launch.AppStartManager
import com.quaralia.app.view.MainStatusFragment
import com.quaralia.app.widget.sendto.SendToActivity
import com.quaralia.appboot.AppBootHelper
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import app.event.AppEvent
import app.common.AppContext
import app.common.PreferenceStore
import lib.common.core.frame.device.ScreenUtils
import app.common.util.ToastUtil
import com.quaralia.core.receiver.FrmBroadcastReceiver
import com.quaralia.core.util.EpointAppManager
import app.provider.ServiceLocator
import com.app.base.mvvm.config.ActivityConfig
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import app.dialog2.WaitingDialog
import framework.core.ui.widget.dialog.DialogUtil
import com.quaralia.valvirio.AppApplication
import com.quaralia.valvirio.service.provider.IWplInitServiceProvider
import com.quaralia.valvirio.service.provider.IWplPageJumpServiceProvider
import com.quaralia.valvirio.service.provider.IWplPrivacyServiceProvider
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog
import app.launch.PerfTimer
import app.auth.LoginJumpManager
import app.auth.PushRouter
import com.quaralia.wpl.util.ImageLoader2
import app.fragment.PageNavigator

import java.lang.ref.WeakReference

import kotlin.system.exitProcess

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 负责框架层APP启动相关业务
 */
class WplInitActivity : BaseMvvmActivity(), FrmBroadcastReceiver.OnReceiveListener {
    /**
     * The first read of binding inflates the layout and adds its root to rootBinding.container, so
     * the launch views appear only once some method reads binding.
     */
    private val binding by ActivityViewBindingProperty { activity: FragmentActivity ->
        WplInitActivityBinding.inflate(LayoutInflater.from(activity)).also {
            rootBinding.container.addView(it.root)
        }
    }

    val viewModel by viewModelLazy { AppStartManager::class.java }

    //跳转页面模块入口类
    private val pageJumpProvider =
        ServiceLocator.getService(IWplPageJumpServiceProvider::class.java)
    private var netChangeReceiver: FrmBroadcastReceiver? = null
    /**
     * Held weakly so the dialog is not kept past the activity; onRetryLoadClick builds a new one
     * whenever the reference is empty.
     */
    private var dialogRef = WeakReference<WaitingDialog>(null)
    /**
     * Set in onCreate before super.onCreate so it is in place when onPrepare checks it.
     */
    private var fromLauncher = false

    //检查配置和启动参数接口，失败重试
    private fun onRetryLoadClick(view: View) {
        // Reuses the existing waiting dialog, or creates one that cannot be cancelled, so the user
        // cannot dismiss it while the fetch runs; onJumpTypeReady dismisses it when a result
        // arrives.
        if (dialogRef.get() == null) {
            dialogRef = WeakReference(WaitingDialog(this).apply {
                setCancelable(false)
            })
        }
        dialogRef.get()?.show()
        viewModel.fetchAppParams()
    }

    //点击启动背景图，用浏览器打开链接
    private fun onBgClick(view: View) {
        openUrlInBrowser()
    }

    private fun openUrlInBrowser() {
        val url = viewModel.launchUrl
        // Nothing happens when the view model has no launch URL or when no installed app can
        // handle ACTION_VIEW for it.
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            if (intent.resolveActivity(AppContext.getContext().packageManager) != null) {
                try {
                    val chooser = Intent.createChooser(
                        intent,
                        AppContext.getContext().getString(R.string.about_select_browser)
                    )
                    // NEW_TASK is needed because the chooser is started from the application
                    // context, not from this activity.
                    chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    AppContext.getContext().startActivity(chooser)
                    // The countdown stops only after startActivity returns without throwing; on an
                    // exception the countdown keeps running and a toast reports the failure.
                    viewModel.stopCountdown()
                } catch (e: Exception) {
                    ToastUtil.showToast(AppContext.getContext().getString(R.string.about_start_browser_error))
                }
            }
        }
    }

    //启动页skip点击
    private fun onSkipClick(btJump: View) {
        // The button is hidden before resetLaunch, so further clicks do nothing until
        // updateJumpCountdown makes it visible again.
        if (btJump.visibility == View.VISIBLE) {
            btJump.visibility = View.INVISIBLE
            viewModel.resetLaunch()
        }
    }

    //运行环境异常，提示用户退出
    private fun showErrorDialog(message: String?) {
        // The alert cannot be cancelled, and confirming it closes this activity.
        DialogUtil.showAlert(this, getString(R.string.warn), message, false) { _, _ ->
            finish()
        }
    }

    override fun onPrepare(): Boolean {
        // A repeat launch marked in onCreate closes at once and skips every start-up step below.
        if (fromLauncher) {
            finish()
            return false
        }
        // The orientation comes from the intent extra "orientation", and config.orientation is
        // used when the extra is absent.
        requestedOrientation =
            intent.getIntExtra("orientation", config.orientation)
        rootBinding.toolbar.visibility = View.GONE
        PerfTimer.start("初始化界面开始")
        viewModel.initAppBoot()
        // Every later step runs inside this callback: listeners are attached before any fetch can
        // post a result, and the privacy agreement gates the rest. If checkEnvironmentSafe returns
        // false, none of the following steps run, so there is no countdown and no fetch.
        AppBootHelper.checkBoot(this) {
            PerfTimer.logLap("appboot检查结束")
            initListener()
            showPrivacyAgreement {
                if (viewModel.checkEnvironmentSafe()) {
                    PerfTimer.logLap("运行环境检查成功")
                    PerfTimer.logLap("隐私协议同意")
                    // The guard stops a second registration if this callback runs again.
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this)
                    }
                    PerfTimer.logLap("初始化组件")
                    (application as? AppApplication)?.initComponents()
                    PerfTimer.logLap("个性化组件开始")
                    ServiceLocator.findService(IWplInitServiceProvider::class.java)?.onAppStart()
                    PerfTimer.logLap("个性化组件结束")
                    //初始化页面
                    initView()
                    PerfTimer.logLap("初始化界面个性化功能开始")
                    ServiceLocator.findService(IWplInitServiceProvider::class.java)?.initService(this)
                    PerfTimer.logLap("页面初始化结束")
                    //消息推送跳转
                    PushRouter.route(this, null)
                    //启动倒计时
                    viewModel.startCountdown()
                    //启动配置初始化检测
                    viewModel.fetchAppParams()
                    //启动异常上报
                    viewModel.startCrashUpload()
                    //启动多渠道统计
                    viewModel.reportMultiChannel()
                    //冷启动统计
                    AppStartManager.reportStartType("2")
                }
            }
        }
        return false
    }

    override fun createConfig(): ActivityConfig {
        // Both colours are set to -1 on the configuration object handed to the base activity.
        return ActivityConfig().apply { statusBarColor = -1; navigationBarColor = -1 }
    }

    /*初始化跳转类型
    0：登录，2：自定义启动地址，
    -1：APP启动失败页面显示 -2：状态页面，-3：登录过期
    10：主页面，11：指纹登录，12：安全手势登录，13：手势登录
     */
    private fun onJumpTypeReady(integer: Int) {
        // Closes any waiting dialog left by a retry before routing on the received type.
        dialogRef.get()?.dismiss()
        handleJumpType(integer)
    }

    //启动失败提示错误信息
    private fun showDataError(message: String?) {
        // Falls back to the generic data-error string when the message is null or empty.
        ToastUtil.showToast(if (TextUtils.isEmpty(message)) getString(R.string.app_error_data) else message)
    }

    //退出应用事件
    private fun exitAppConfirm(dialog: DialogInterface, which: Int) {
        //退出APP
        EpointAppManager.getInstance().exitApp()
    }

    //更新倒计时文案
    private fun updateJumpCountdown(l1: Long?) {
        binding.btJump.visibility = View.VISIBLE
        binding.btJump.text = String.format(getString(R.string.init_jump), l1)
    }

    //根据初始化后的页面类型，进行页面跳转
    private fun handleJumpType(jumpType: Int) {
        //初始化个性化逻辑服务
        val initService = ServiceLocator.getService(IWplInitServiceProvider::class.java)
        // Because result starts true, an exception from shouldInit still lets routing go ahead;
        // only an explicit false from shouldInit stops it. Types missing from the when, such as 1,
        // lead to no action.
        var result = true
        try {
            PerfTimer.start("主页跳转个性化流程开始")
            result = initService.shouldInit(this, jumpType)
            PerfTimer.logEnd("主页跳转个性化流程结束$result")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (result) {
            when (jumpType) {
                0 -> {
                    goLogin()
                }

                -2 -> {
                    navigateToMainStatus()
                }

                2 -> {
                    openInitJumpUrl()
                }

                -1 -> {
                    showMainStatusFragment()
                }

                11 -> {
                    navigateToFingerLogin()
                }

                12 -> {
                    navigateToSecurityGestureLogin()
                }

                13 -> {
                    navigateToGestureLogin()
                }

                10 -> {
                    navigateToMain()
                }

                -3 -> {
                    //退出应用
                    DialogUtil.showAlert(this, getString(R.string.prompt), getString(R.string.login_expire), false) { dialog, which -> exitAppConfirm(dialog, which) }
                }
            }
        }
    }

    //初始化页面
    override fun initView() {
        binding.btJump.setOnClickListener { onSkipClick(it) }
        binding.ivInitFullBg.setOnClickListener { onBgClick(it) }
        val contentHeight = ScreenUtils.getScreenHeight(this)
        //得到导航栏高度
        val navigationHeight = ScreenUtils.getNavigationBarHeight(this)
        //得到状态栏高度
        val statusHeight = ScreenUtils.getStatusBarHeight(this)
        //处理背景的高度
        val screenHeight = ScreenUtils.getRealScreenHeight(windowManager)
        // Sum of status bar, content and navigation bar heights, e.g. 24 + 2000 + 48 = 2072.
        val totalHeight = statusHeight + contentHeight + navigationHeight
        binding.ivInitFullBg.layoutParams.apply {
            // The real screen height is used when it is non-zero. Otherwise the summed height is
            // used above API 28 and the content height at or below it, e.g. 2072 on API 29 but
            // 2000 on API 28 with the numbers above.
            if (screenHeight != 0) {
                height = screenHeight
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    height = totalHeight
                } else {
                    height = contentHeight
                }
            }
        }
        // The launch image path depends on screenLayoutMode, so portrait, landscape and small
        // screens can get different images.
        loadBackground(binding.ivInitFullBg, viewModel.getLaunchImagePath(screenLayoutMode))
    }

    //监听
    override fun initListener() {
        // Observers are tied to this activity's lifecycle, so they stop delivering when it is
        // destroyed.
        viewModel.envWarningLiveData.observe(this) {
            showErrorDialog(it)
        }
        viewModel.countdownLiveData.observe(this) {
            updateJumpCountdown(it)
        }
        viewModel.resultLiveData.observe(this) {
            onJumpTypeReady(it)
        }
        viewModel.messageLiveData.observe(this) {
            showDataError(it)
        }
    }

    private fun loadBackground(imageView: ImageView, backgroundImagePath: String?) {
        // An empty or null path leaves the image view untouched.
        if (!TextUtils.isEmpty(backgroundImagePath)) {
            // A path containing "gif" anywhere goes to the GIF loader; every other path goes to
            // the plain image loader. Load exceptions are only printed.
            if (backgroundImagePath!!.contains("gif")) {
                try {
                    ImageLoader2.getInstance().loadGif(this, backgroundImagePath, imageView)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    ImageLoader2.getInstance().loadImage(
                        this,
                        backgroundImagePath,
                        imageView,
                        null,
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /** 被带到前台或从桌面重复启动时标记，在onPrepare中直接关闭 */
    override fun onCreate(bundle: Bundle?) {
        // Marks a launch as repeated when the intent carries BROUGHT_TO_FRONT, or when this
        // activity is not the task root and the intent is the MAIN/LAUNCHER one.
        fromLauncher =
            (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) || (!isTaskRoot && intent.hasCategory(
                Intent.CATEGORY_LAUNCHER
            ) && Intent.ACTION_MAIN == intent.action)
        // When this is the only activity open, the flag is cleared so the app's sole screen is not
        // closed.
        if (fromLauncher && EpointAppManager.getInstance().isOnlyActivity()) {
            fromLauncher = false
        }
        super.onCreate(bundle)
    }

    /**账号密码登录*/
    fun goLogin() {
        // The page-jump provider takes over when it is enabled. Otherwise LoginJumpManager gets
        // the first chance, and only if it declines does the stored loginid choose the page: an
        // empty one opens account login with needCheckUpdate set, and a non-empty one opens
        // password login. Every branch ends by finishing this activity.
        if (pageJumpProvider.isPageJumpEnabled()) {
            pageJumpProvider.bindPageJump(this)
        } else {
            if (!LoginJumpManager.INSTANCE.routeToAccountLogin()) {
                val loginid = ServiceLocator.getService(ICommonInfoProvider::class.java).userInfo.optString("loginid")
                if (TextUtils.isEmpty(loginid)) {
                    PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation()
                } else {
                    PageRouter.getsInstance().build("/activity/loginpassword").navigation(this)
                }
            }
        }
        finish()
    }

    override fun onDestroy() {
        // Drops the dialog reference before the base class tears the activity down.
        dialogRef.clear()
        super.onDestroy()
    }

    override fun onReceive(context: Context?, intent: Intent) {
        // An intent without an action is ignored.
        when (intent.action ?: return) {
            "android.net.conn.CONNECTIVITY_CHANGE" -> {
                // The fetch is retried only when getNetworkType returns a value above -1.
                if (ScreenUtils.getNetworkType(this) > -1) {
                    viewModel.fetchAppParams()
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: AppEvent) {
        // Only events with code 3270 resume the countdown; every other event code is ignored.
        if (event.code == 3270) {
            viewModel.resumeCountdownIfNeeded()
        }
    }

    private fun registerNetChangeReceiver() {
        // The null check keeps a second call from registering another receiver.
        if (netChangeReceiver == null) {
            netChangeReceiver = FrmBroadcastReceiver(this)
            val intentFilter = IntentFilter()
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            registerReceiver(netChangeReceiver, intentFilter)
        }
    }

    private fun openInitJumpUrl() {
        // The target URL is read from the "app-init-jump-url" preference.
        PageNavigator.openWebUrl(this, PreferenceStore.getValue("app-init-jump-url"))
        finish()
    }

    //检查隐私协议，确认后回调
    private fun showPrivacyAgreement(onAgreed: () -> Unit) {
        val privacyService = ServiceLocator.getService(IWplPrivacyServiceProvider::class.java)
        val supportFragmentManager = supportFragmentManager
        // The privacy service gets the first chance; when it returns true it owns the dialog and
        // the onAgreed call, and this method stops.
        val handledByOuterDisplay =
            privacyService.showPrivacyDialogWithResult(supportFragmentManager, onAgreed)
        if (handledByOuterDisplay) {
            return
        }
        val privacyIsAgree = PreferenceStore.getValue("PrivacyisAgree")
        // A stored "1" means consent was given earlier, so start-up continues without a dialog.
        if (TextUtils.equals(privacyIsAgree, "1")) {
            onAgreed()
        } else {
            val dialog = WplPrivacyAgreementDialog()
            dialog.setResultCallback { agreed ->
                if (agreed) {
                    PreferenceStore.setValue("PrivacyisAgree", "1")
                    onAgreed()
                } else {
                    // Declining ends the process at once, so no later start-up step runs.
                    exitProcess(0)
                }
            }
            dialog.isCancelable = false
            dialog.showDialog(supportFragmentManager)
        }
    }

    private fun navigateToMainStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation()
        finish()
    }

    private fun navigateToMain() {
        // When a pending scheme is handled, the method returns without finishing this activity.
        val handledPendingScheme = LoginJumpManager.INSTANCE.handlePendingScheme(this)

        if (handledPendingScheme) {
            return
        }

        val isSendTo = SendToManager.getInstance().isSendTo()

        // A pending send-to action goes to SendToActivity; otherwise the main page opens with
        // fromlogin 0 and the view model's requestHotStart is called.
        if (isSendTo) {
            SendToActivity.go(this)
            finish()
        } else {
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0)
                .navigation()
            viewModel.requestHotStart()
            finish()
        }
    }

    private fun showMainStatusFragment() {
        // The status fragment is added only while the container is GONE, so repeated -1 results do
        // not stack fragments.
        if (binding.flMainStatus.visibility == View.GONE) {
            binding.flMainStatus.visibility = View.VISIBLE
            val mainStatusFragment =
                PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3)
                    .withString("str1", " ").navigation() as MainStatusFragment
            mainStatusFragment.setClickListener {
                onRetryLoadClick(it)
            }
            supportFragmentManager.beginTransaction().add(binding.flMainStatus.id, mainStatusFragment)
                .commit()
            // The network receiver is registered only when there is no network now; onReceive then
            // retries the fetch once connectivity returns.
            if (ScreenUtils.getNetworkType(this) <= -1) {
                registerNetChangeReceiver()
            }
        }
    }

    //app屏幕模式
    val screenLayoutMode: Int
        get() {
            // Gives 0 for screens below the large size class. On large screens it gives 1 when
            // width ≤ height and 2 otherwise, so a square large screen, e.g. 1200 × 1200, counts
            // as 1 because the first check wins.
            var pageMode = 0
            if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (ScreenUtils.getScreenWidth(this) <= ScreenUtils.getScreenHeight(this)) {
                    pageMode = 1
                } else if (ScreenUtils.getScreenWidth(this) >= ScreenUtils.getScreenHeight(this)) {
                    pageMode = 2
                }
            }
            return pageMode
        }

    private fun navigateToFingerLogin() {
        // nextPageBuild tells the fingerprint page where to go after login: the send-to page when
        // a send-to action is pending, else the main activity.
        PageRouter.getsInstance().build("/activity/fingerLoginActivity")
            .withString(
                "nextPageBuild",
                if (SendToManager.getInstance().isSendTo()) "/activity/sendto" else "/activity/mainActivity"
            ).navigation()
        finish()
    }

    private fun navigateToGestureLogin() {
        // The same next-page rule applies here as for fingerprint login.
        PageRouter.getsInstance().build("/activity/gestureLoginActivity")
            .withString(
                "nextPageBuild",
                if (SendToManager.getInstance().isSendTo()) "/activity/sendto" else "/activity/mainActivity"
            ).navigation()
        finish()
    }

    private fun navigateToSecurityGestureLogin() {
        // The same next-page rule applies here as for fingerprint login.
        PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
            .withString(
                "nextPageBuild",
                if (SendToManager.getInstance().isSendTo()) "/activity/sendto" else "/activity/mainActivity"
            ).navigation()
        finish()
    }

    /**
     * No data is loaded here; start-up work runs from onPrepare.
     */
    override fun initData() {}
}
