/*
 * Runs the voice assistant screen, with a looping mic animation, a greeting animation, a scrolling
 * list of sample commands and a chat list of bubbles. After onCreate builds the views, a presenter
 * made by ModuleFactory drives it through the SearchView callbacks. showPageIndex switches the
 * recognizing state and the mic animation. onDataLoaded receives either a Question, which is the
 * user's recognized text, or an Answer to show and speak. Each question adds a user bubble and a
 * placeholder card and hides the command list. An answer later replaces the last row if it holds a
 * loading view. The isRecognizing flag, the edited bubble and the timer subscriptions are shared
 * between these paths, and onDestroy releases all of them.
 */
package com.quaralia.dzt.widget.robot.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.style.AppConfig2
import app.common.util.DateFormatUtil
import com.platform.common.util.device.DensityUtils
import lib.common.core.frame.device.ScreenUtils
import framework.mobile.app.factory.ModuleFactory
import app.image.util.CommonUtils
import app.image.util.ImageLoadUtils
import app.provider.ServiceLocator
import app.search.api.SearchView
import app.robot.helper.KeyboardHelper
import search.model.Answer
import search.model.Question
import app.robot.ui.RobotInputDialog
import app.robot.ui.item.RobotViewFactory
import app.valvirio.binding.RobotAnswerItemBinding
import app.valvirio.binding.RobotUserItemBinding
import app.valvirio.binding.WakeUpActivityBinding
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.quaralia.dzt.widget.robot.impl.`IWakeup$IPresenter`
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.valvirio.epoint.oa.R
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Opened through the page router by this path, and implements SearchView so the presenter can push
 * state and results back to it.
 */
@Route(path = "/activity/wakeup")
class EpointWakeupActivity : FrmBaseActivity(), SearchView {

    /**
     * Assigned first thing in onCreate; any method that runs before that would throw on access.
     */
    lateinit var binding: WakeUpActivityBinding
    /**
     * Stays null if the factory returns null, and then every presenter call in this class silently
     * does nothing.
     */
    var presenter: `IWakeup$IPresenter`? = null
    /**
     * The user bubble currently being edited; the keyboard-hide listener disables it again.
     */
    var inputEditText: EditText? = null
    /**
     * Created once by initHelpFragment; the null check there keeps the fragment from being added
     * twice.
     */
    private var helpFragment: Fragment? = null
    /**
     * Resolved when the activity is constructed, and read for the user's name, photo flag and head
     * image.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.getService(ICommonInfoProvider::class.java)

    /**
     * Changed only by showPageIndex; the mic click reads it to choose between starting and pausing
     * recognition.
     */
    private var isRecognizing = false

    /**
     * Holds the delayed answer subscriptions so onDestroy can cancel any that are still pending.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WakeUpActivityBinding.inflate(LayoutInflater.from(this))
        setLayout(binding.root)
        // The presenter is created before initLottie, so the greeting posted one second later has
        // a presenter to speak through.
        initView()
        initPresenter()
        initLottie()
        loadCommandList()
    }

    /**
     * Index 1 marks recognition as running and 2 as stopped; any other index leaves the flag as it
     * is but still refreshes the mic animation.
     */
    override fun showPageIndex(index: Int) {
        when (index) {
            1 -> isRecognizing = true
            2 -> isRecognizing = false
        }
        updateMicAnimation()
    }

    @SuppressLint("AutoDispose", "CheckResult")
    override fun onDataLoaded(data: Any) {
        if (data is Question) {
            val text = data.content
            // Null or empty text means nothing was recognized, so the user is asked to repeat and
            // no bubble or endRecognize follows.
            if (TextUtils.isEmpty(text)) {
                // 未听清
                presenter?.speakWithDefaults("我没听清,请再说一次。")
            } else {
                // The user bubble goes in first and the placeholder card below it, then the idle
                // views are hidden and the text is handed to the presenter.
                addUserBubble(text)
                addHintCard()
                resetRecognizeViews()
                presenter?.endRecognize(text)
            }
        } else if (data is Answer) {
            // 语音输出
            if (data.response.isNotEmpty()) {
                // spoken only: the answer is shown below, so it is not logged again
                presenter?.speak(data.response, false, false)
            }
            // Waits 500 ms and then updates the views on the main thread; keeping the subscription
            // in disposables stops a pending one from touching views after destroy.
            disposables.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Removed first so the answer takes the place of a trailing loading row
                    // instead of landing under it.
                    removeLoadingView()
                    addAnswerBubble(data)
                })

        }
    }

    /** 提示消息卡片 */
    fun addHintCard() {
        // The chat list is shown again here because loadCommandList hides it.
        binding.scrollView.visibility = View.VISIBLE
        val answerItemBinding = RobotAnswerItemBinding.inflate(LayoutInflater.from(this))
        val view = RobotViewFactory.INSTANCE.createPlaceholderView(context).rootView
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        answerItemBinding.content.addView(view, params)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Every chat row gets the same 5 dp top and bottom margin, converted to pixels.
        layoutParams.topMargin = DensityUtils.dp2px(5f)
        layoutParams.bottomMargin = DensityUtils.dp2px(5f)
        binding.chatlist.addView(answerItemBinding.root, layoutParams)
        // Scrolling is posted 500 ms later so the new row has been laid out and fullScroll reaches
        // the real bottom; the other bubble methods do the same.
        binding.scrollView.postDelayed({ binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN) }, 500)
    }

    /** 显示问答的回复 */
    fun addAnswerBubble(data: Answer) {
        binding.scrollView.visibility = View.VISIBLE
        val answerItemBinding = RobotAnswerItemBinding.inflate(LayoutInflater.from(this))
        // The factory may return null, and then an empty answer frame is still added to the list.
        val icardViewItem = RobotViewFactory.INSTANCE.createAnswerView(this, data)
        if (icardViewItem != null) {
            val view = icardViewItem.rootView
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            answerItemBinding.content.addView(view, params)
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = DensityUtils.dp2px(5f)
        layoutParams.bottomMargin = DensityUtils.dp2px(5f)
        binding.chatlist.addView(answerItemBinding.root, layoutParams)
        binding.scrollView.postDelayed({ binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN) }, 500)
    }

    /** 显示用户输入的消息 */
    @SuppressLint("SetTextI18n")
    fun addUserBubble(data: String) {
        binding.scrollView.visibility = View.VISIBLE
        val answerItemBinding = RobotUserItemBinding.inflate(LayoutInflater.from(this))

        // The content view is an EditText, so the user can correct a recognized question and send
        // it again.
        answerItemBinding.content.setText(data)
        answerItemBinding.tvTime.text = DateFormatUtil.getCurrentTime()

        val userJObj = commonInfoProvider.userInfo
        var displayName = commonInfoProvider.userInfo.optString("displayname")
        val headUrl = commonInfoProvider.myHeadUrl
        // The photoexist string is parsed to a boolean and passed with the name, URL and both head
        // views to the image loader.
        val isPhotoExist = CommonUtils.parseBoolean(userJObj.optString("photoexist"))
        ImageLoadUtils.loadImageWithFlag(
            answerItemBinding.ivHead,
            answerItemBinding.tvHead,
            displayName,
            headUrl,
            isPhotoExist
        )
        answerItemBinding.tvHead.setTextColor(Color.WHITE)

        // 设置发送编辑监听
        answerItemBinding.content.setOnEditorActionListener { edit, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // 隐藏键盘
                val imm: InputMethodManager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit.windowToken, 0)
                // The corrected, trimmed text goes back through endRecognize, as a spoken question
                // does, and this bubble keeps its edited text.
                presenter?.endRecognize(answerItemBinding.content.text.toString().trim())
            }
            true
        }

        // 设置编辑点击事件
        answerItemBinding.edit.setOnClickListener {
            // 确定当前编辑的内容
            inputEditText = answerItemBinding.content
            answerItemBinding.content.isEnabled = true
            answerItemBinding.content.requestFocus()
        }

        // 让 EditText 在获得焦点后 光标移动到最后
        answerItemBinding.content.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Puts the cursor after the last character whenever the bubble gains focus.
                answerItemBinding.content.setSelection(answerItemBinding.content.text.length)
            }
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = DensityUtils.dp2px(5f)
        layoutParams.bottomMargin = DensityUtils.dp2px(5f)
        binding.chatlist.addView(answerItemBinding.root, layoutParams)
        binding.scrollView.postDelayed({ binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN) }, 500)
    }

    /** 重置相关view */
    fun resetRecognizeViews() {
        // Stops and hides the blinking animation and the scrolling command list, then switches the
        // background, once a question has been asked.
        binding.lottieViewZhayan.pauseAnimation()
        binding.lottieViewZhayan.cancelAnimation()
        binding.lottieViewZhayan.visibility = View.GONE
        binding.lrcview.stopAutoScroll()
        binding.llLrcview.visibility = View.GONE
        binding.drawerLayoutLeft.setBackgroundResource(R.mipmap.robot_main_bg_color_mask)
    }

    fun updateMicAnimation() {
        // Pausing, unlike cancelling, keeps the current frame, so playAnimation resumes the
        // looping mic animation from that point.
        if (isRecognizing) {
            binding.lottieVoice.playAnimation()
        } else {
            binding.lottieVoice.pauseAnimation()
        }
    }

    fun initPresenter() {
        // The module key picks the presenter implementation; a non-null result of another type
        // makes this cast throw.
        presenter = ModuleFactory.create("wakeupPresenter", pageControl, this) as `IWakeup$IPresenter`?
        presenter?.start()
    }

    @SuppressLint("ClickableViewAccessibility", "AutoDispose", "CheckResult")
    fun initView() {
        // The platform nav bar is hidden and the layout's own title bar is padded down by the
        // status bar height.
        pageControl.navBar.hide()
        pageControl.navBar.hideLine()
        pageControl.setStatusBarFontDark(false)
        pageControl.navBar.setNavBackground(R.color.robot_main_bg_color)
        pageControl.navBar.setTitleColor(com.quaralia.ui.R.color.white)

        binding.llTitlebar.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0)

        // The back icon closes an open right-side drawer first and only finishes the screen when
        // no drawer is open.
        binding.ivBack.setOnClickListener {
            // 先判断抽屉是否开启, 关闭抽屉就行
            if (binding.drawerLayout.isDrawerOpen(Gravity.END)) {
                binding.drawerLayout.closeDrawer(Gravity.END)
            } else {
                finish()
            }
        }

        binding.help.setOnClickListener {
            if (!binding.drawerLayout.isDrawerOpen(Gravity.END)) {
                binding.drawerLayout.openDrawer(Gravity.END)
            }
        }

        // The flag flips only when the presenter calls showPageIndex, so a second tap before that
        // callback calls startRecognize again.
        binding.lottieVoice.setOnClickListener {
            if (!isRecognizing) {
                presenter?.startRecognize()
            } else {
                presenter?.pauseRecognize()
            }
        }

        binding.keyboard.setOnClickListener {
            // Typed text goes to the presenter's addUserLogWithDefaults, not straight into
            // onDataLoaded.
            RobotInputDialog.showInputDialog(this, "", object : RobotInputDialog.SendListener {
                override fun onSend(text: String) {
                    presenter?.addUserLogWithDefaults(text)
                }
            })
        }

        // 键盘显示隐藏监听
        KeyboardHelper.attach(this)
            .setListener(object : KeyboardHelper.Listener {
                override fun onKeyboardShow() {

                }

                // When the keyboard hides, the edited bubble loses focus and is disabled, which
                // ends editing.
                override fun onKeyboardHide() {
                    inputEditText?.clearFocus()
                    inputEditText?.isEnabled = false
                }
            })

        initHelpFragment()

        // The lyric view is 15% of the screen height; the animation box is 70% of the width and
        // 1.1 times that high, for example 756 × 831 px on a 1080 px wide screen.
        binding.lrcview.layoutParams.height = (ScreenUtils.getScreenHeight(this) * 0.15f).toInt()
        val lp = binding.llLottie.layoutParams
        lp.width = (ScreenUtils.getScreenWidth(this) * 0.7f).toInt()
        lp.height = (lp.width * 1.1f).toInt()
    }

    /** 加载常用命令列表 */
    fun loadCommandList() {
        // The command list is shown and the chat list hidden even when the early return below
        // skips reloading.
        binding.llLrcview.visibility = View.VISIBLE
        binding.scrollView.visibility = View.GONE
        // A running scroll task means the rows are already loaded, so adding them again would
        // duplicate them.
        if (binding.lrcview.isTaskActive()) return

        val list: List<String> = try {
            val commandList = ArrayList<String>()
            // Expects stored JSON shaped like {"settings":{"commandArray":["…"]}}; any parse, key
            // or type failure falls back to the built-in commands.
            val jsonString = AppConfig2.PreferenceStore.getString("robot_data_json")
            val jsonElement: JsonElement = JsonParser.parseString(jsonString)
            val jsonObject = jsonElement.asJsonObject
            val settings = jsonObject.get("settings").asJsonObject
            val commandArray = settings.get("commandArray").asJsonArray
            for (element in commandArray) {
                commandList.add(element.asString)
            }
            commandList
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf(
                "帮我签到",
                "打开某应用",
                "打电话给某人",
                "查找某个邮件",
                "搜索某个通知公告",
                "查询我的待办事项",
                "查询未读消息"
            )
        }

        // Rows are appended to the view's existing list before scrolling starts.
        binding.lrcview.getLrcRows().addAll(list)
        binding.lrcview.startAutoScroll()
    }

    @SuppressLint("CheckResult")
    fun initLottie() {
        binding.lottieVoice.setRenderMode(RenderMode.HARDWARE)
        // The mic animation loops forever and is played or paused only by updateMicAnimation.
        binding.lottieVoice.repeatCount = LottieDrawable.INFINITE
        binding.lottieVoice.setAnimation("yy.json")

        binding.lottieViewHello.setRenderMode(RenderMode.HARDWARE)
        binding.lottieViewHello.setAnimation("huishou.json")

        binding.lottieViewZhayan.setRenderMode(RenderMode.HARDWARE)
        binding.lottieViewZhayan.setSpeed(0.7f)
        binding.lottieViewZhayan.setRepeatMode(ValueAnimator.RESTART)
        binding.lottieViewZhayan.setAnimation("zhayan.json")

        // 添加代码中的监听事件
        binding.lottieViewHello.addAnimatorUpdateListener { valueAnimator ->
            if (valueAnimator.animatedFraction == 1f) {
                binding.lottieViewHello.cancelAnimation()
                binding.lottieViewHello.visibility = View.GONE
                binding.lottieViewZhayan.visibility = View.VISIBLE
                binding.lottieViewZhayan.addAnimatorUpdateListener { helloValueAnimator ->
                    if (helloValueAnimator.animatedFraction == 1f) {
                        binding.lottieViewZhayan.setProgress(0f)
                        binding.lottieViewZhayan.cancelAnimation()
                        // Launched in lifecycleScope, so the delayed replay is cancelled along
                        // with the activity.
                        lifecycleScope.launch(Dispatchers.Default) {
                            delay(5000L) // 延迟5000毫秒（5秒）
                            // 延迟完成后执行的代码
                            // 将执行切换到主线程
                            withContext(Dispatchers.Main) {
                                binding.lottieViewZhayan.playAnimation()
                            }
                        }
                    }
                }
                binding.lottieViewZhayan.playAnimation()
            }
        }
        // One second after the greeting animation starts, the helloTips text from the same stored
        // JSON is spoken, or a default greeting if reading it fails.
        binding.lottieViewHello.postDelayed({
            // 播放语音提示
            val tips: String = try {
                val jsonString = AppConfig2.PreferenceStore.getString("robot_data_json")
                val jsonElement: JsonElement = JsonParser.parseString(jsonString)
                val jsonObject = jsonElement.asJsonObject
                val settings = jsonObject.get("settings").asJsonObject
                settings.get("helloTips").asString
            } catch (e: Exception) {
                e.printStackTrace()
                "您好，请问有什么可以帮您？"
            }
            presenter?.speakWithDefaults(tips)
        }, 1000)
        binding.lottieViewHello.playAnimation()
    }

    override fun onBackPressed() {
        // Matches the back icon: an open drawer is closed before the screen is allowed to close.
        if (binding.drawerLayout.isDrawerOpen(Gravity.END)) {
            binding.drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        // Animations and pending timers are stopped and the presenter is told before the activity
        // is torn down.
        binding.lottieVoice.cancelAnimation()
        binding.lottieViewHello.cancelAnimation()
        binding.lottieViewZhayan.cancelAnimation()
        disposables.dispose()
        presenter?.onDestroy()
        super.onDestroy()
    }

    /** 移除 loading 的布局 */
    fun removeLoadingView() {
        // Only the last chat row is checked, and only removed if it contains a loading_dy_view.
        if (binding.chatlist.childCount <= 0) return
        val view: View = binding.chatlist.getChildAt(binding.chatlist.childCount - 1)
        val loadingView = view.findViewById<View>(R.id.loading_dy_view)
        if (loadingView != null) {
            // 这是加载动画，需要将它从布局中移除掉
            binding.chatlist.removeViewAt(binding.chatlist.childCount - 1)
        }
    }

    fun initHelpFragment() {
        // 设置帮助页面
        if (helpFragment == null) {
            val params = binding.robotHelpContainer.layoutParams
            // The help panel is 70% of the screen width; if the router returns no fragment, no
            // transaction is made.
            params.width = (ScreenUtils.getScreenWidth(this) * 0.7f).toInt()
            helpFragment =
                PageRouter.getsInstance().build("/fragment/helpfragment").navigation() as Fragment?
            helpFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.robot_help_container, it)
                    .commit()
            }
        }
    }
}
