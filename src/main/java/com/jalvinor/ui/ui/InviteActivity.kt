/*
 * An empty screen started through newInstance. The main screen's community tab opens it once the
 * user is signed in.
 */
package com.jalvinor.ui.ui

import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

class InviteActivity : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context) {
            context.startActivity(Intent(context, InviteActivity::class.java))
        }
    }
}
