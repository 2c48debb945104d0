/*
 * Shows a sign-in web page whose address comes from the oauth_url setting, and turns certain page
 * navigations into native actions. onCreate clears session cookies, configures the WebView through
 * initWebView, then loads the page. A navigation to a URL carrying torlaren_auth_key passes the
 * key to loginWithAuthKey, which on success opens MainActivity with the current intent's extras
 * and finishes. A navigation containing torlaren_login=true switches to LoginActivity instead.
 * Separately, debounced values from keyBoardRelay become shown or hidden flags on
 * keyboardStateRelay, and those flags drive animateLayout to resize the header and shift the
 * WebView.
 */
package com.zallavo.im.ui.login

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.quaralia.ccim.R
import com.jakewharton.rxrelay2.PublishRelay
import com.zallavo.BuildConfig
import com.zallavo.im.KKManager
import com.zallavo.im.ui.BaseActivity
import com.zallavo.im.ui.home.MainActivity
import com.zallavo.sdk.wrapper.KKClient
import com.zallavo.sdk.wrapper.auth.AuthService
import com.zallavo.sdk.wrapper.auth.model.LoginResult
import com.zallavo.sdk.wrapper.file.UserFile
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.recall.RecallSettings
import app.helper.GestureLockManager
import app.url.UrlUtils
import app.common.density.DensityUtil
import app.auth.types.AuthType
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.kk_activity_web_login.*
import java.util.concurrent.TimeUnit

class WebLoginActivity : BaseActivity() {
    /**
     * Carries keyboard visibility, where true means shown. The debounced keyBoardRelay pipeline in
     * onCreate feeds it, and the subscriber there calls animateLayout.
     */
    private val keyboardStateRelay: PublishRelay<Boolean> = PublishRelay.create()

    private var compactLayout = true // 键盘隐藏时为 true

    /**
     * Resolved lazily on first use, so it must not be read before setContentView has run;
     * animateLayout is its only reader.
     */
    private val titleSpace by lazy {
        findViewById<Space>(R.id.title_space) as Space
    }
    private val titleTextView by lazy {
        findViewById<TextView>(R.id.textTitle) as TextView
    }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set in onCreate from settings. onReceivedError compares failing request URLs against it to
     * tell a failed main page apart from failed subresources.
     */
    private var oauthUrl: String? = null
    /**
     * Animates the header and WebView margins toward one of two layouts over 200 ms. With
     * expectCompact false the targets are a 15 dp icon top margin, a 24 dp icon, text size 18 and
     * a 10 dp WebView top margin. With true they rise to 30 dp, 50 dp, 30 and 30 dp. Each
     * animation starts from the current layout value rather than a fixed one.
     */
    private fun animateLayout(expectCompact: Boolean) {
        // Repeated keyboard events with the same state return here, so no animation restarts.
        if (expectCompact == compactLayout) // 状态不需要改变
            return
        compactLayout = expectCompact
        val imgParams = ivIcon.getLayoutParams() as RelativeLayout.LayoutParams
        val titleSpaceParams = titleSpace.getLayoutParams() as RelativeLayout.LayoutParams
        var topMargin = DensityUtil.dip(15f)
        var textSize = 18f
        var webViewMargin = DensityUtil.dip(10f)
        var imageSize = DensityUtil.dip(24f)
        if (expectCompact) {
            topMargin = DensityUtil.dip(30f) // 顶部margin从15->30
            webViewMargin = DensityUtil.dip(30f) // 界面整体向:上从10->30
            imageSize = DensityUtil.dip(50f) // imageSize从24 PB->50PB
            textSize = 30f
        }
        //动画
        val topMarginAnim = ValueAnimator.ofInt(imgParams.topMargin, topMargin)
        topMarginAnim.addUpdateListener { animation ->
            imgParams.topMargin = animation.animatedValue as Int
            // The title spacer height follows the icon's top margin so both move together. Setting
            // the params back on titleSpace requests the relayout.
            titleSpaceParams.height = imgParams.topMargin
            titleSpace.setLayoutParams(titleSpaceParams)
        }
        // Starts from the icon's current width; LayoutSizeUpdater applies each value to width and
        // height alike.
        val imgSizeAnim = ValueAnimator.ofInt(imgParams.width, imageSize)
        imgSizeAnim.addUpdateListener(LayoutSizeUpdater(imgParams))
        // Animates TextView.setTextSize, which takes scaled units, while getTextSize returns
        // pixels. The start value is therefore passed through DensityUtil.dip2pb before animating
        // to the target.
        val labelSizeAnim = ObjectAnimator.ofFloat(titleTextView, "textSize", DensityUtil.dip2pb(titleTextView.getTextSize()), textSize)
        topMarginAnim.setTarget(ivIcon)
        imgSizeAnim.setTarget(ivIcon)


        val params = webView.getLayoutParams() as ViewGroup.MarginLayoutParams
        val webViewTopAnim = ValueAnimator.ofInt(params.topMargin, webViewMargin)
        // Reassigning the params with setLayoutParams on every frame makes the WebView relayout
        // with the new top margin.
        webViewTopAnim.addUpdateListener { animation ->
            params.topMargin = animation.animatedValue as Int
            webView.setLayoutParams(params)
        }

        val set = AnimatorSet()
        // The set's duration applies to every child animator, and all four start together.
        set.duration = 200
        set.playTogether(labelSizeAnim, topMarginAnim, imgSizeAnim, webViewTopAnim)
        set.start()
    }

    /**
     * Shows a loading indicator, then logs in with the key taken from the page. A non-zero login
     * error code shows the server's message in a dialog. Zero initialises UserFile for the
     * authenticated uid, opens MainActivity, finishes this activity and resets the gesture lock.
     * Any error in the stream shows the network-unavailable message instead.
     */
    fun loginWithAuthKey(authKey: String) {
        showLoading(true)
        val userId = ""
        KKManager.getInstance().login2(userId, authKey, "https://auth.example:8282", AuthType.eAuthTypeOAuth)
                .compose(bindToLifecycle<LoginResult>())
                .subscribe({ result ->
                    hideLoading()
                    if (result.getLoginErr() != 0) {
                        showErrDialog(result.getErrMsg())
                    } else {
                        val authService = KKClient.getService(AuthService::class.java)
                        val uid = authService.getUid()
                        UserFile.getInstance().init(uid)
                        // getIntent reflects the latest onNewIntent call, so extras from a
                        // relaunch are the ones forwarded.
                        MainActivity.startWithBundle(this@WebLoginActivity, getIntent()?.extras)
                        finish()
                        GestureLockManager.getInstance().reset()
                    }
                }, { _ ->
                    hideLoading()
                    showErrDialog(getString(R.string.network_disable))
                })
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        webView.settings.setSupportZoom(true)
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setUseWideViewPort(true)
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.loadWithOverviewMode = true
        webView.settings.setAllowFileAccess(true)

        val webViewCacheDir = context.filesDir.getAbsolutePath() + "cache/"
        webView.settings.setAppCachePath(webViewCacheDir)
        webView.settings.setAppCacheMaxSize(1024 * 1024 * 20L)
        // Together with LOAD_NO_CACHE and clearCache(true) below, pages are fetched from the
        // network each time rather than from cache.
        webView.settings.setAppCacheEnabled(false)
        webView.settings.setDomStorageEnabled(true)
        webView.settings.setDatabasePath(webViewCacheDir)
        webView.settings.setDatabaseEnabled(true)
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        webView.settings.setSupportMultipleWindows(false)
        // mixedContentMode exists only from API 21, hence the version check; the constant used is
        // the platform android.webkit value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView.settings.setJavaScriptEnabled(true)
        // Applied after setSupportZoom(true) above, so zoom support ends up disabled.
        webView.settings.setSupportZoom(false)
        //关闭密码保存提醒功能
        webView.settings.setSavePassword(false)
        //禁用Form数据的保存
        webView.settings.setSaveFormData(false)
        webView.clearCache(true)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
               // Only a failure of the oauthUrl page itself, compared as exact strings, shows the
               // error view. Failed subresources are left to the page.
               val url = request?.url
               if (url != null && url.toString() == oauthUrl) {
                   webErrorView.setErrMessage(getString(R.string.network_disable))
                   webErrorView.setErrImageResource(R.drawable.icon_network_err)
                   webErrorView.setSubMessage(getString(R.string.kk_click_reload))
                   webErrorView.visibility = View.VISIBLE
               }
            }

            // Returning true keeps the WebView from loading the URL. An auth key URL is handled
            // natively. torlaren_login=true switches to the native LoginActivity with no transition
            // animation.
            override fun shouldOverrideUrlLoading(webview: WebView, url: String): Boolean {
                // The auth key check runs first, so a URL holding both markers logs in. Both
                // checks match the marker anywhere in the URL string.
                if (url.contains("torlaren_auth_key")) {
                    // A missing parameter becomes an empty string, and a blank key still returns
                    // true, so the WebView neither loads the URL nor logs in. For a URL ending in
                    // ?torlaren_auth_key=abc, loginWithAuthKey receives abc.
                    val authcode = UrlUtils.getQueryParam(url, "torlaren_auth_key") ?: ""
                    if (!authcode.isBlank()) {
                        loginWithAuthKey(authcode)
                    }
                    return true
                } else if (url.contains("torlaren_login=true")) {
                    startActivity(Intent(this@WebLoginActivity, LoginActivity::class.java))
                    finish()
                    // Called right after finish so that switching to LoginActivity uses
                    // no_translate for both the enter and exit transitions.
                    overridePendingTransition(R.anim.no_translate, R.anim.no_translate)
                    return true
                }

                return super.shouldOverrideUrlLoading(webview, url)
            }
        }
        webView.webChromeClient = WebChromeClientImpl()
        // Remote debugging of page content is enabled only when BuildConfig.isDebug is true.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.isDebug)
    }

    /**
     * Back walks the page's history first; the activity's default back handling runs only once
     * there is no earlier page.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_web_login)
        hideTitle()
        setStatusBarColor(Color.parseColor("#FAFAFA"))
        // Removing session cookies before loading means the page does not see session cookies from
        // an earlier visit.
        CookieManager.getInstance().removeSessionCookie()
        // Settings and clients are installed before loadUrl so the very first navigation is
        // already intercepted.
        initWebView()
        oauthUrl = RecallSettings.getSetting("oauth_url")
        // A null or empty address shows an error dialog and loads nothing.
        if (oauthUrl.isNullOrEmpty()) {
            showErrDialog(getString(R.string.address_not_correct))
        } else {
            webView.loadUrl(oauthUrl)
        }
        // Only a value that stays unchanged for 200 ms passes, and the first such value is
        // skipped, so the initial reading triggers no animation. For example, 250 maps to false
        // (hidden) and 301 maps to true (shown).
        keyBoardRelay.debounce(200, TimeUnit.MILLISECONDS)
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ integer ->
                    if (integer <= 300) {
                        keyboardStateRelay.accept(false)
                    } else {
                        keyboardStateRelay.accept(true)
                    }
                })
        // The flag is inverted, so a hidden keyboard (false) calls animateLayout(true).
        keyboardStateRelay.observeOn(AndroidSchedulers.mainThread()).subscribe({ showKeyboard -> animateLayout(!showKeyboard!!) })
        // Retry reloads the WebView and hides the error view until the next main-page failure.
        webErrorView.setOnActionListener(View.OnClickListener {
            webView.reload()
            webErrorView.visibility = View.GONE
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView once the activity itself is destroyed.
        webView.destroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets loginWithAuthKey forward the newest extras.
        setIntent(intent)
    }

    override fun canSlideBack(): Boolean {
        return false
    }

    override fun checkReStartProgram(): Boolean {
        return false
    }
}
