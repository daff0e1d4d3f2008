/*
 * Unwraps server replies for RxJava subscribers. Each reply goes either to onSuccess or to the
 * two-argument onError. Stream failures are logged and reported there with errorType -1.
 */
package com.jalvinor.base.modle

import com.jalvinor.utils.log.LogUtlis

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** The server's answer: code 0 carries data, any other code an error message. */
class BaseModle<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)

abstract class BaseObserver<T> : Observer<BaseModle<T>> {
    abstract fun onSuccess(t: T)
    abstract fun onError(errorType: Int, msg: String?)

    override fun onNext(modle: BaseModle<T>) {
        val data = modle.data
        // A reply with code 0 but null data also lands in onError, with errorType 0.
        if (modle.code == 0 && data != null) onSuccess(data) else onError(modle.code, modle.msg)
    }

    override fun onError(e: Throwable) {
        LogUtlis.e(e)
        onError(-1, e.message)
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}
}
