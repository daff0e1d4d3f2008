// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves.
// It records each event id in memory and logs it, instead of sending it to the analytics service.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    /** Every event id recorded, oldest first. */
    val events = ArrayList<String>()

    fun onEvent(context: Context, id: String) {
        events.add(id)
        Log.i("MobclickAgent", "event $id")
    }
}
