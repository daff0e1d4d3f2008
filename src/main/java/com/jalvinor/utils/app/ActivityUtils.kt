package com.jalvinor.utils.app

import android.app.Activity

/** The app's open activities, so that exit() can close them all. */
object ActivityUtils {
    val activities = ArrayList<Activity>()

    fun exit() {
        activities.toList().forEach { it.finish() }
        activities.clear()
    }
}
