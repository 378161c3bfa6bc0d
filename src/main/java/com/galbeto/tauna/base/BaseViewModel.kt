package com.galbeto.tauna.base

import com.galbeto.fauna.mvvmtool.base.ViewModel
import com.galbeto.fauna.mvvmtool.command.ReplyCommand
import io.reactivex.functions.Action

/**
 * ViewModel的基类
 */

abstract class BaseViewModel : ViewModel {
    /**
     * 空白处点击命令
     */
    val emptyClickCommand = ReplyCommand<Unit>(Action {})
}
