/*
 * Copies share text to the clipboard, then launches WeChat's main screen, or shows an install
 * prompt when WeChat is absent.
 */
package com.jalvinor.base.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity

import com.jalvinor.utils.wc.WcUtils

object WCHelper {
    /** Copies text to the clipboard, then opens WeChat (or asks the user to install it). */
    fun copyAnnOpenWechat(label: String, text: String, activity: AppCompatActivity) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy comes before the install check, so the text stays on the clipboard even when
        // WeChat is not installed.
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        if (!WcUtils.isWeixinAvilible(activity)) {
            WcUtils.checkWcInstall(activity)
            return
        }
        val intent = Intent(Intent.ACTION_MAIN)
        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
}
