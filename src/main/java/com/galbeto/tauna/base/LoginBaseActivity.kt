/*
 * Base activity for the login screens. onCreate applies a theme, binds the layout from getLayoutId
 * through data binding and ButterKnife, injects extras, stores screen size in the shared
 * Constants.displayMetrics and registers the instance with ActivityCollector. Subclasses supply
 * the layout and onFirstFocus, which runs on the first window focus change. The helpers push and
 * pop screens with slide animations, show snackbars and run background work.
 * broadcastActionAndFinish sends a permission-guarded broadcast, then pops every live
 * LoginBaseActivity that ActivityCollector still holds.
 */
package com.galbeto.tauna.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import butterknife.ButterKnife
import com.galbeto.fauna.annotation.ExtraInject
import com.galbeto.fauna.util.SnackbarUtilKT
import com.galbeto.tauna.R
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.popView
import java.lang.ref.WeakReference

abstract class LoginBaseActivity : FragmentActivity() {

    protected lateinit var context: Context
    protected lateinit var inflater: LayoutInflater
    protected lateinit var mIntent: Intent
    protected lateinit var activity: LoginBaseActivity
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var binding: ViewDataBinding? = null
    // Activity has a (hidden) isResumed() of its own, so the getter takes another JVM name.
    @get:JvmName("isPageResumed")
    var isResumed: Boolean = false
    /**
     * Stays true until the first onWindowFocusChanged, so onFirstFocus runs once per instance even
     * when focus is lost and regained.
     */
    private var initPending = true

    protected abstract fun getLayoutId(): Int

    private fun finishAllLoginActivities() {

        // Matches are gathered first and popped in a second pass, so no activity is popped while
        // activityRefs is being walked; this activity is included too, since onCreate registered
        // it.
        val baseLoginActivities = java.util.ArrayList<WeakReference<*>>()
        for (activityWeakReference in ActivityCollector.activityRefs) {
            if (activityWeakReference.get() != null && activityWeakReference.get() is LoginBaseActivity) {
                baseLoginActivities.add(activityWeakReference)
            }
        }

        for (weakReference in baseLoginActivities) {
            // The static type is Activity?, so the imported popView extension is called rather
            // than this class's member popView; the reference may have been cleared since the
            // first pass, hence the null-safe call.
            val activity = weakReference.get() as Activity?
            activity?.popView()
        }
    }

    fun hiddenKeyboard() {
        if (currentFocus != null) {
            val manager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Refreshes the shared metrics before super runs; screenWidth and screenHeight still hold
        // the values read in onCreate.
        windowManager.defaultDisplay.getMetrics(Constants.displayMetrics)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Must come before super.onCreate so the window and inflated views pick up this theme.
        setTheme(R.style.HeaderTheme)

        super.onCreate(savedInstanceState)
        context = this
        activity = this
        inflater = LayoutInflater.from(context)
        mIntent = intent

        // 设置 binding view
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // Runs after setContentView because ButterKnife needs the views to exist.
        ButterKnife.bind(this)

        // 初始化当前 Activity
        ExtraInject.inject(this)

        windowManager.defaultDisplay.getMetrics(Constants.displayMetrics)
        screenWidth = Constants.displayMetrics.widthPixels
        screenHeight = Constants.displayMetrics.heightPixels
        // Registration is what lets finishAllLoginActivities find this screen later.
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onStop() {
        super.onStop()
        // Cleared in onStop rather than onPause, so a paused but still visible screen still
        // reports true.
        isResumed = false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (initPending) {
            initPending = false
            onFirstFocus()
        }
    }

    protected abstract fun onFirstFocus()

    fun showKeyboard(edtText: View?) {
        if (edtText != null) {
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(edtText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun showShortSnack(text: String, actionName: String? = null, listener: View.OnClickListener? = null) {
        // The action button appears only when both actionName and listener are given; otherwise a
        // plain message shows on the content view.
        if (actionName != null && listener != null) {
            SnackbarUtilKT.instance.showMessageWithAction(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT, actionName, listener)
        } else {
            SnackbarUtilKT.instance.showMessage(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
        }
    }

    fun pushView(activityClass: Class<out Activity>, data: Bundle?, animate: Boolean = true) {
        val intent = Intent(activity, activityClass)
        if (data != null) {
            intent.putExtras(data)
        }
        startActivity(intent)
        if (animate) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        }
    }

    fun pushForResultView(activityClass: Class<out Activity>, data: Bundle?, requestCode: Int, animate: Boolean = true) {
        val intent = Intent(activity, activityClass)
        if (data != null) {
            intent.putExtras(data)
        }
        // The result comes back to onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode)
        if (animate) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
        }
    }

    fun popView(animate: Boolean = true) {
        // Hidden before finish, while the focused view's window token is still valid.
        hiddenKeyboard()

        activity.finish()

        if (animate) {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_right)
        }
    }

    fun runInBackground(run: Runnable) {
        // Starts a new thread on each call, so the runnable must not touch views.
        Thread(run).start()
    }

    fun showLongSnack(text: String, actionName: String? = null, listener: View.OnClickListener? = null) {
        if (actionName != null && listener != null) {
            SnackbarUtilKT.instance.showMessageWithAction(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG, actionName, listener)
        } else {
            SnackbarUtilKT.instance.showMessage(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
        }

    }

    fun broadcastActionAndFinish(action: String) {

        // An empty action skips the broadcast but still finishes the login screens; only receivers
        // holding the Constants.broadcastAction permission get the intent.
        if (!TextUtils.isEmpty(action)) {
            val intent = Intent()
            intent.action = action
            this.sendBroadcast(intent, Constants.broadcastAction)
        }

        finishAllLoginActivities()
    }
}
