/*
 * An empty screen with a newInstance helper that starts it from the given context.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class ContestActivity : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ContestActivity::class.java))
        }
    }
}
