/*
 * Checks whether WeChat is installed, and shows a short install prompt when it is not.
 */
package com.jalvinor.utils.wc

import android.content.Context
import android.content.pm.PackageManager
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.jalvinor.ui.R

object WcUtils {
    /** Whether WeChat (com.tencent.mm) is installed. */
    fun isWeixinAvilible(context: Context): Boolean = try {
        // getPackageInfo throws NameNotFoundException for an absent package, and that exception
        // gives the false answer.
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun checkWcInstall(activity: AppCompatActivity) {
        Toast.makeText(activity, R.string.wc_install, Toast.LENGTH_SHORT).show()
    }
}
