/*
 * Supplies the shared lifecycle for the app's pages. onCreate sets the theme, the data-binding
 * layout, ButterKnife bindings, screen metrics, a login receiver, the toolbar and the
 * ActivityCollector entry, and the first onStart runs the subclass's initData once. Subscriptions
 * made through SimpleObserver collect in cancelRequestList. onDestroy disposes of them,
 * unregisters the receiver, stops registered plate and VIN scanners and passes the shared
 * cancel-login callback to the newest remaining page. That callback fetches user info and, on
 * success, clears the session and shows a forced re-login dialog.
 */
package com.galbeto.tauna.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import butterknife.ButterKnife
import butterknife.Unbinder
import cn.magicwindow.MLinkAPIFactory
import com.easemob.easeui.MessageHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import com.galbeto.fauna.annotation.ExtraInject
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.fauna.util.SnackbarUtilKT
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.activity.loading.LoadingActivity
import com.galbeto.tauna.activity.login.NewLoginActivity
import com.galbeto.tauna.api.UserApi
import com.galbeto.tauna.api.base.Net
import com.galbeto.tauna.api.entity.Result
import com.galbeto.tauna.api.util.SimpleObserver
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.util.popView
import com.galbeto.tauna.weex.PlateComponent
import com.galbeto.tauna.weex.VinCodeComponent
import com.galbeto.tauna.widget.CommonToolBar
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

/**
 * 页面帮助类
 */
abstract class BaseActivity : FragmentActivity() {
    /**
     * Both are set to this in onCreate; reading them, or the mContext and mActivity aliases,
     * before then throws because they are lateinit.
     */
    protected lateinit var context: Context
    protected lateinit var activity: BaseActivity
    protected lateinit var inflater: LayoutInflater
    /**
     * Copied from the shared Constants.displayMetrics in onCreate; onConfigurationChanged
     * refreshes only the shared metrics, so these keep the size from creation time.
     */
    protected var screenWidth: Int = 0
    protected var screenHeight: Int = 0
    /**
     * Null when the layout has no view with id common_tool_bar.
     */
    var toolBar: CommonToolBar? = null
    var isToolBarHidden: Boolean = false
    /**
     * True until the first onWindowFocusChanged call, which clears it and runs initData, so
     * initData runs once per instance.
     */
    private var initPending: Boolean = true
    // 登录有关广播
    private lateinit var loginIntentFilter: IntentFilter

    var binding: ViewDataBinding? = null

    /**
     * Created in onCreate; SimpleObserver instances built with this activity add their Disposable
     * here, and onDestroy disposes of each one.
     */
    lateinit var cancelRequestList: MutableList<Disposable>

    /**
     * Built only once by initLoginReceiver; onDestroy unregisters it when it is non-null.
     */
    private var loginReceiver: BroadcastReceiver? = null
    private lateinit var unbinder: Unbinder
    /**
     * Scanner components registered through addPlateComponent and addVinCodeComponent; onDestroy
     * calls stopScanning on each and empties both lists.
     */
    private val plateComponents: MutableList<PlateComponent> = mutableListOf()
    private val vinCodeComponents: MutableList<VinCodeComponent> = mutableListOf()

    /**
     * 注册登录有关的广播
     */
    private fun registerLoginReceiver() {
        loginIntentFilter = IntentFilter()
        loginIntentFilter.addAction(Constants.loginSuccessAction)
        loginIntentFilter.addAction(Constants.loginCancelAction)
        initLoginReceiver()
        // Only broadcasts from senders holding the Constants.broadcastAction permission are
        // delivered, and the null scheduler runs onReceive on the main thread.
        registerReceiver(
            loginReceiver,
            loginIntentFilter,
            Constants.broadcastAction,
            null
        )
    }

    private fun initLoginReceiver() {
        // An existing receiver is reused rather than replaced; a success action calls onLogin, a
        // cancel action calls onLogout, and any other action is ignored.
        if (loginReceiver == null) {
            loginReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.apply {
                        if (action == Constants.loginSuccessAction) {
                            onLogin()
                        } else if (action == Constants.loginCancelAction) {
                            onLogout()
                        }
                    }
                }

            }
        }
    }


    /**
     * 获取用户信息(被顶号用)
     */
    private fun requestUserInfo() {
        //（获取用户信息）
        Net.subscribe2(
            Net.createApi(
                UserApi::class.java,
                true,
                "fauna"
            ).userInfo,
            object : SimpleObserver<Result<Any>>(this) {
                override fun onResult(result: Result<Any>) {
                    super.onResult(result)
                    // Only a successful user-info response ends the session:
                    // clearUserSession(true) runs first, then the dialog. A failed result, or an
                    // error that SimpleObserver only logs, leaves the session untouched.
                    if (result.success) {
                        DoduoCommonUtil.requireInstance().clearUserSession(true)

                        showLoginConflictDialog()
                    }
                }
            }
        )
    }

    /**
     * 被顶号，弹出提示框
     */
    private fun showLoginConflictDialog() {
        try {
            // The dialog is skipped when the app is in the background or this page is the
            // LoadingActivity; any exception raised while showing it is printed and swallowed.
            if (MessageHelper.isAppRunningForeground(context)) {
                //如果是加载页就不弹出了
                if (context is LoadingActivity) {
                    return
                }

                // The dialog has no cancel button; its only action opens NewLoginActivity with a
                // slide animation and dismisses the dialog, leaving this page in the stack.
                MsgUtil.confirmWithoutCancel(
                    context,
                    "您的账号在别处登录，请重新登录",
                    DialogInterface.OnClickListener { di, i ->
                        startActivity(Intent(this@BaseActivity, NewLoginActivity::class.java))
                        this@BaseActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
                        di.dismiss()
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun finishLoginActivities() {
        // filter copies the matching references into a new list, so removing them from
        // activityRefs inside forEach does not disturb the iteration; cleared references fail the
        // type check and are skipped.
        ActivityCollector.activityRefs.filter { it.get() is LoginBaseActivity }.forEach {
            it.get()?.finish()
            ActivityCollector.activityRefs.remove(it)
        }
    }

    fun hiddenKeyboard() {
        // The keyboard is hidden only when some view has focus, using that view's window token.
        currentFocus?.let {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /** The page backToPageStart returns to. */
    private var pageStart = false

    fun setPageStart(pageStart: Boolean) {
        this.pageStart = pageStart
    }

    fun isPageStart() = pageStart

    override fun onConfigurationChanged(newConfig: Configuration?) {
        val dm = windowManager
        // Refreshes the shared metrics before the superclass handles the change, so code that
        // reads them afterward sees the new size.
        dm.defaultDisplay.getMetrics(Constants.displayMetrics)
        super.onConfigurationChanged(newConfig)
    }

    protected abstract fun getLayoutId(): Int
    protected val mContext: Context
        get() = context
    protected val mActivity: BaseActivity
        get() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dropping the saved fragment state stops super.onCreate from recreating fragments from an
        // earlier instance; the rest of the saved state is still restored.
        savedInstanceState?.remove("android:support:fragments")

        // The theme must be set before super.onCreate and setContentView so the views inflate with
        // HeaderTheme.
        setTheme(R.style.HeaderTheme)

        super.onCreate(savedInstanceState)

        val s = "activity [" + this.javaClass.name + "],  current task id [" + this.taskId + "], isTaskRoot[" + isTaskRoot + "], taskAffinity:"
        // Portrait is forced on every API level except exactly 26 (Build.VERSION_CODES.O), where
        // the requested orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        this.context = this
        this.activity = this
        inflater = LayoutInflater.from(context)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // ButterKnife.bind looks up views, so it must run after the data-binding layout is set on
        // the line above.
        unbinder = ButterKnife.bind(this)
        ActivityCollector.addActivity(this)

        ExtraInject.inject(this)

        //设置类屏幕数据
        val dm = windowManager
        dm.defaultDisplay.getMetrics(Constants.displayMetrics)
        screenWidth = Constants.displayMetrics.widthPixels
        screenHeight = Constants.displayMetrics.heightPixels

        registerLoginReceiver()
        ULog.e("Current Activity Name: " + this.javaClass.simpleName + "; " + this.javaClass.name)

        // Any SimpleObserver tied to this activity must subscribe after this line, because its
        // onSubscribe adds to this lateinit list.
        cancelRequestList = ArrayList()

        toolBar = findViewById<View>(android.R.id.content).findViewById<CommonToolBar>(R.id.common_tool_bar)
        // Push app-start is reported on every device brand except xiaomi, huawei and honor.
        if (!DoduoCommonUtil.requireInstance().isSameBrand("xiaomi") && !DoduoCommonUtil.requireInstance().isSameBrand("huawei") && !DoduoCommonUtil.requireInstance().isSameBrand("honor")) {
            ULog.e("PushAgent.getInstance(mContext).onAppStart();")
            PushAgent.getInstance(context).onAppStart()
        }
        // Each onCreate replaces the callback with this activity's, and each onDestroy hands it
        // back to the most recent remaining page.
        takeCancelLoginResult()
    }

    private fun takeCancelLoginResult() {
        // MessageHelper holds one such callback, so registering here replaces the previous page's;
        // onDestroy clears it and registers the newest surviving BaseActivity instead.
        MessageHelper.getInstance().setmCancelLoginResult(object : MessageHelper.SetCancelLoginResult {

            override fun cancelLoginResult() {
                //通知取消登录，（这里拉取用户信息）
                requestUserInfo()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        loginReceiver?.let {
            unregisterReceiver(it)
        }

        if (!cancelRequestList.isNullOrEmpty()) {
            // Every Disposable collected during the page's life is disposed of, which stops
            // pending callbacks such as onResult from arriving after the page is gone.
            for (disposable in cancelRequestList) {
                disposable.dispose()
            }
        }

        ActivityCollector.removeActivities(this.javaClass.simpleName)
        // Example: with pages A, B and C open and C destroyed, the callback is cleared and then
        // given to B, the last live BaseActivity in activityRefs other than C; if no such page
        // remains, it stays null.
        MessageHelper.getInstance().setmCancelLoginResult(null)
        (ActivityCollector.activityRefs.lastOrNull { it.get() is BaseActivity && it.get() !== this }?.get() as? BaseActivity)?.takeCancelLoginResult()
        unbinder.unbind()

        if (DoduoCommonUtil.requireInstance().isListNotEmpty(plateComponents)) {
            for (plateComponent in plateComponents) {
                plateComponent.stopScanning()
            }
            plateComponents.clear()
        }

        if (DoduoCommonUtil.requireInstance().isListNotEmpty(vinCodeComponents)) {
            for (vinCodeComponent in vinCodeComponents) {
                vinCodeComponent.stopScanning()
            }
            vinCodeComponents.clear()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is handled here, and the result is always true for it, so the system's
        // own back handling never runs; every other key goes to the superclass.
        return if (event != null && KeyEvent.KEYCODE_BACK == event.keyCode) {
            val activityRefs = ActivityCollector.activityRefs
            // Starts true, so a list that is empty or holds only cleared references counts as
            // main-task only.
            var isMainTaskActivities = true
            if (DoduoCommonUtil.requireInstance().isListNotEmpty(activityRefs)) {
                val activityRefNotEmptys = ArrayList<WeakReference<Activity>>()
                for (activityRef in activityRefs) {
                    if (activityRef.get() != null) {
                        activityRefNotEmptys.add(activityRef)
                    }
                }
                // Stays true only if every live page is a MainActivity. Example: MainActivity plus
                // one other page gives false, so popView runs; MainActivity alone gives true, so
                // all pages are finished.
                for (reference in activityRefNotEmptys) {
                    isMainTaskActivities = isMainTaskActivities && reference.get() is MainActivity
                }
            }
            if (!isMainTaskActivities) {
                popView()
            } else {
                // While an update download is in progress, back shows a notice and keeps every
                // page open.
                if (SharedPreferencesManager.instance.isUpdateDownloading) {
                    showLongSnack("正在更新中，请等待更新完毕~")
                } else {
                    ActivityCollector.finishAll()
                }
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onStart() {
        // Calling this before super.onStart makes initData run on the first onStart even if no
        // real focus event has arrived; later calls find initPending false and do nothing.
        onWindowFocusChanged(true)
        super.onStart()
        val uri = intent.data
        // An intent URI with any scheme other than fauna-b goes to the MLink router; a missing URI
        // or a fauna-b URI only triggers checkYYB.
        if (uri != null && !TextUtils.equals(uri.scheme, "fauna-b")) {
            MLinkAPIFactory.createAPI(context).router(uri)
        } else {
            MLinkAPIFactory.createAPI(context).checkYYB()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (initPending) {
            initPending = false
            initData()
        }
    }

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 用户退出登录
     */
    protected abstract fun onLogout()

    /**
     * 用户登录成功
     */
    protected abstract fun onLogin()

    /**
     * 发送广播
     */
    fun sendActionBroadcast() {
        val mIntent = Intent()
        // Sent as a global broadcast, so receivers registered through registerLocalReceiver, which
        // uses LocalBroadcastManager, do not get it.
        mIntent.action = Constants.refreshCreditInfoAction
        sendBroadcast(mIntent)
    }

    /**
     * 在主线程中执行
     */
    fun runOnMainThread(run: Runnable) {
        runOnUiThread(run)
    }

    open fun runOnNewThread(run: Runnable) {
        // Each call starts a new thread with no pooling; UI work from the Runnable has to go back
        // through runOnMainThread.
        Thread(run).start()
    }

    /**
     * 主页面
     */
    fun finishMainActivities() {
        ActivityCollector.finishActivities(MainActivity::class.java.simpleName)
    }

    /**
     * 显示提示条
     */
    fun showShortSnack(text: String, actionText: String? = null, actionListener: View.OnClickListener? = null) {
        // The action button appears only when both actionText and actionListener are non-null;
        // otherwise a plain message is shown on the content view.
        if (actionText != null && actionListener != null) {
            SnackbarUtilKT.instance.showMessageWithAction(
                findViewById(android.R.id.content),
                    text, Snackbar.LENGTH_SHORT,
                    actionText,
                    actionListener
            )
        } else {
            SnackbarUtilKT.instance.showMessage(
                findViewById(android.R.id.content),
                    text, Snackbar.LENGTH_SHORT
            )
        }
    }

    /**
     * 添加车牌识别组件
     */
    fun addPlateComponent(component: PlateComponent?) {
        // Null is ignored; a component added twice is stored twice, so stopScanning runs on it
        // twice in onDestroy.
        if (component != null) {
            plateComponents.add(component)
        }
    }

    /**
     * 同步发送本地广播
     */
    fun sendLocalBroadcastSync(intent: Intent) {
        // Runs every matching local receiver on the calling thread before returning.
        LocalBroadcastManager.getInstance(this@BaseActivity).sendBroadcastSync(intent)
    }

    /**
     * 添加车架号识别组件
     */
    fun addVinCodeComponent(component: VinCodeComponent?) {
        if (component != null) {
            vinCodeComponents.add(component)
        }
    }

    /**
     * 显示提示条
     */
    fun showLongSnack(text: String, actionText: String? = null, actionListener: View.OnClickListener? = null) {
        // Same rules as showShortSnack, but the bar stays for Snackbar.LENGTH_LONG.
        if (actionText != null && actionListener != null) {
            SnackbarUtilKT.instance.showMessageWithAction(
                findViewById(android.R.id.content),
                    text, Snackbar.LENGTH_LONG,
                    actionText,
                    actionListener
            )
        } else {
            SnackbarUtilKT.instance.showMessage(
                findViewById(android.R.id.content),
                    text, Snackbar.LENGTH_LONG
            )
        }
    }

    fun showShortMessage(text: String) {
        showShortSnack(text)
    }

    /**
     * 获取格式化的数据
     */
    fun getFormattedString(resId: Int, vararg formatArgs: Any): String {
        return resources.getString(resId, *formatArgs)
    }

    /**
     * 获取资源
     */
    fun getResourceDrawable(resId: Int): Drawable {
        return resources.getDrawable(resId)
    }

    /**
     * 注册本地广播
     */
    fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        // Receivers registered here see only intents sent through sendLocalBroadcast or
        // sendLocalBroadcastSync.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            receiver,
                filter
        )
    }

    /**
     * 注销本地广播
     */
    fun unregisterLocalReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
            receiver
        )
    }

    /**
     * 发送本地广播
     */
    fun sendLocalBroadcast(intent: Intent): Boolean {
        // Queues the intent for later delivery and returns true only if at least one registered
        // local receiver matched it.
        return LocalBroadcastManager.getInstance(this).sendBroadcast(
            intent
        )
    }
}
