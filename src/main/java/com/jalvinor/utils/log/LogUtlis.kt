/*
 * Logs under one tag. e keeps a Throwable's stack trace and prints anything else through toString.
 */
package com.jalvinor.utils.log

import android.util.Log

object LogUtlis {
    private const val TAG = "jalvinor"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    fun e(msg: Any?) {
        if (msg is Throwable) Log.e(TAG, msg.message, msg) else Log.e(TAG, msg.toString())
    }
}
