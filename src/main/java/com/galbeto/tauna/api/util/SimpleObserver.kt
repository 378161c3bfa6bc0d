/*
 * Turns an RxJava Observer into a single onResult callback. Each emitted item is cast to T and
 * passed on, and errors are only logged. The subscription can be handed to an optional
 * BaseActivity, which disposes of it.
 */
package com.galbeto.tauna.api.util

import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.util.ULog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class SimpleObserver<T> : Observer<Any> {
    private var activity: BaseActivity? = null

    constructor()

    constructor(mActivity: BaseActivity) {
        activity = mActivity
    }

    fun setActivity(mActivity: BaseActivity) {
        activity = mActivity
    }

    override fun onSubscribe(d: Disposable) {
        // With no activity set, the Disposable is kept nowhere. With one set, it lands in the
        // activity's cancelRequestList, so that list must already exist.
        activity?.cancelRequestList?.add(d)
    }

    override fun onNext(t: Any) {
        onResult(t as T)
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        ULog.d(e.message)
    }

    open fun onResult(result: T) {}
}
