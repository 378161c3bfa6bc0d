/*
 * Holds the password-completion screen's bindable state: one ViewStyle with the typed password and
 * a tip visibility flag, kept for the view model's lifetime, plus a command for the enter action.
 */
package com.galbeto.tauna.activity.login.viewModel

import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.view.View
import com.galbeto.fauna.mvvmtool.command.ReplyCommand
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.base.BaseViewModel
import io.reactivex.functions.Action

class CompletePasswordViewModel(private val activity: BaseActivity) : BaseViewModel() {

    val viewStyle = ViewStyle()

    val enterClickCommand: ReplyCommand<Unit> = ReplyCommand(Action {


    })

    class ViewStyle {
        // 用户输入的密码
        val inputText = ObservableField<String>("")
        // 提示语
        val tipVisibility = ObservableInt(View.GONE)
    }
}
