/*
 * Opens a URL in a WebView that is created in code and used as the whole content view.
 */
package com.jalvinor.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

/** Shows the page at its "url" extra. */
class WebActivity : AppCompatActivity() {
    companion object {
        fun newInstance(context: Context, url: String?) {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // When the extra is absent, the WebView stays blank instead of loadUrl being called with
        // null.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
