/*
 * An empty screen whose newInstance starts it from any context. The tests use it as their host
 * activity.
 */
package com.jalvinor.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class TransmitActivity : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, TransmitActivity::class.java))
        }
    }
}
