package com.jalvinor.base.config

import com.jalvinor.ui.R

object GlobalConfig {
    /** The backend's address: this machine's backend stand-in by default. */
    var BASE_URL = "http://127.0.0.1:8090/"
    const val WX_APP_ID = "wx_jalvinor_app"
    const val MINIAPP_GH = "gh_jalvinor_mini"
    val appLogoID = R.drawable.ic_logo
    val appShareLogoID = R.drawable.ic_share_logo

    // Tab labels, set from the server's config.
    var tab1_text = ""
    var tab2_text = ""
    var tab3_text = ""
    var tab4_text = ""
    var tab5_text = ""
}
