/*
 * Provides Activity extensions that build an Intent with optional extras, start or finish screens
 * with a slide or no transition, and hide the keyboard first when closing. pushView and popView
 * share ActivityCollector's clearTaskFlag: opening a screen with newTask sets it and starts a new
 * task, while a later clearStack push or pop sees the flag, resets it and calls finishAffinity.
 */
package com.galbeto.tauna.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import com.galbeto.tauna.R
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants

inline fun <reified T: Activity> Activity.pushView(bundle: Bundle? = null, animated: Boolean = true, clearStack: Boolean = false, newTask: Boolean = false, finishSelf: Boolean = false) {
    val intent = Intent(this, T::class.java)
    bundle?.let {
        intent.putExtras(bundle)
    }
    // With clearStack, the current affinity stack is finished only when the flag is set; either
    // way the new activity is started afterwards.
    if (clearStack) {
        if (ActivityCollector.isClearTaskFlagSet()) {
            ActivityCollector.setClearTaskFlag(false)
            finishAffinity()
        }
    } else {
        var finishImmediate = false
        // Example: the first newTask push sets the flag and adds NEW_TASK, and a second newTask
        // push while the flag is set finishes the affinity stack and starts normally.
        if (newTask && ActivityCollector.isClearTaskFlagSet()) {
            finishImmediate = true
        } else if (newTask && !ActivityCollector.isClearTaskFlagSet()) {
            ActivityCollector.setClearTaskFlag(true)
            // Assignment replaces any flags already on the intent rather than adding to them.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        if (finishImmediate) {
            finishAffinity()
        }
    }
    startActivity(intent)
    if (animated) {
        // overridePendingTransition applies to the transition just requested by startActivity or
        // finish, so it must come after those calls; 0, 0 disables the animation.
        overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
    } else {
        overridePendingTransition(0, 0)
    }

    if (finishSelf) {
        finish()
    }
}

/**
 * Unlike pushView, this ignores clearTaskFlag, and when animated is false it leaves the system
 * default transition in place.
 */
inline fun <reified T : Activity> Activity.pushForResultView(bundle: Bundle? = null, requestCode: Int, animated: Boolean = true) {
    val intent = Intent(this, T::class.java).let { _intent ->
        bundle?.let {
            _intent.putExtras(bundle)
        }
        _intent
    }
    startActivityForResult(intent, requestCode)
    if (animated) overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
}

fun Activity.hiddenKeyboard() {
        // Uses the focused view's window token; without a focused view nothing happens.
        this.currentFocus?.run {
            (this@hiddenKeyboard.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(this.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

/**
 * With clearStack and the flag set, the receiver must be a BaseActivity or the cast throws
 * ClassCastException.
 */
fun Activity.popView(animated: Boolean = true, clearStack: Boolean = false) {
    hiddenKeyboard()
    if (clearStack && ActivityCollector.isClearTaskFlagSet()) {
        val intent = Intent().apply {
            action = Constants.finishTaskAction
        }
        (this as BaseActivity).sendLocalBroadcast(intent)
        ActivityCollector.setClearTaskFlag(false)
        finishAffinity()
    } else {
        finish()
    }
    if (animated) overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_right)
}

/**
 * Always animates and never touches clearTaskFlag.
 */
fun Activity.pushViewByClass(activityClass: Class<out Activity>, bundle: Bundle?, finishSelf: Boolean = false) {
    val intent = Intent(this, activityClass).let { _intent ->
        bundle?.let {
            _intent.putExtras(bundle)
        }
        _intent
    }
    this.startActivity(intent)
    this.overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
    if (finishSelf) {
        this.finish()
    }
}

fun Activity.pushForResultViewByClass(activityClass: Class<out Activity>, bundle: Bundle?, requestCode: Int) {
    val intent = Intent(this, activityClass).let { _intent ->
        bundle?.let {
            _intent.putExtras(bundle)
        }
        _intent
    }
    startActivityForResult(intent, requestCode)
    overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
}

/**
 * Closes just this activity and leaves clearTaskFlag unchanged.
 */
fun Activity.popViewSimple(animated: Boolean) {
    hiddenKeyboard()
    finish()
    if (animated) overridePendingTransition(R.anim.activity_close_enter, R.anim.slide_out_right)
}
