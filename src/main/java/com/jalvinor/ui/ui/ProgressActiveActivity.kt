/*
 * An empty screen started through newInstance. A type-101 announcement click opens it after
 * sign-in.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class ProgressActiveActivity : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, ProgressActiveActivity::class.java))
        }
    }
}
