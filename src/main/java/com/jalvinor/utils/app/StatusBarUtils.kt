package com.jalvinor.utils.app

import android.app.Activity
import android.graphics.Color
import android.view.View

object StatusBarUtils {
    /** Lays the screen out under a transparent status bar; needOffsetView, if any, is moved below it. */
    fun setTransparentForImageViewInFragment(activity: Activity, needOffsetView: View?) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        needOffsetView?.fitsSystemWindows = true
    }
}
