/*
 * Holds the app's sign-in state in one lazily built instance and signs in through the login
 * endpoint when asked while logged out. A check while logged in answers at once. Otherwise the
 * request runs on an io thread, and the callback comes on the main thread.
 */
package com.jalvinor.login.ui

import android.content.Context

import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.ui.callback.LoginCallBack
import com.jalvinor.presenter.api.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginHelper private constructor() {
    companion object {
        val instances: LoginHelper by lazy { LoginHelper() }
    }

    /** The signed-in user's token; null while logged out. */
    var token: String? = null

    fun isLogin(): Boolean = token != null

    fun isLogin(context: Context): Boolean = isLogin(context, null)

    fun isLogin(context: Context, type: Int, callBack: LoginCallBack?): Boolean = isLogin(context, callBack)

    /** Logged in: calls loginSuccess and answers true. Logged out: signs in, then calls back, and answers false. */
    fun isLogin(context: Context, callBack: LoginCallBack?): Boolean {
        if (isLogin()) {
            callBack?.loginSuccess()
            return true
        }
        ApiManager.login()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<String>() {
                    override fun onSuccess(t: String) {
                        // The token is stored before loginSuccess runs, so the callback already
                        // sees isLogin() as true.
                        token = t
                        callBack?.loginSuccess()
                    }

                    override fun onError(errorType: Int, msg: String?) {
                        // Any failure, whether a server code or a network error, reports
                        // loginCancle and leaves the user logged out.
                        callBack?.loginCancle()
                    }
                })
        return false
    }
}
