package com.jalvinor.share.constants

/** The app that shares are made for, from the server's share data. */
object SharePluginConfig {
    var packageName: String? = null
    var className: String? = null

    fun setAppPackageName(name: String?) {
        packageName = name
    }

    fun setAppClassName(name: String?) {
        className = name
    }
}
