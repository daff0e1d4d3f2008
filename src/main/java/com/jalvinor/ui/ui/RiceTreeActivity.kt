/*
 * An empty screen; newInstance starts it with an explicit intent from any context.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class RiceTreeActivity : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, RiceTreeActivity::class.java))
        }
    }
}
