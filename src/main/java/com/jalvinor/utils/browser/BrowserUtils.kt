/*
 * Hands a URL to whichever app handles ACTION_VIEW, and does nothing for a null URL.
 */
package com.jalvinor.utils.browser

import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtils {
    fun openBrowser(context: Context, url: String?) {
        if (url == null) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
