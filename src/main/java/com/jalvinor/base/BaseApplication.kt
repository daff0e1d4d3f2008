/*
 * Creates the process-wide WeChat API object at startup and registers the app id with it, before
 * any screen can send through mWxApi.
 */
package com.jalvinor.base

import android.app.Application

import com.jalvinor.base.config.GlobalConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class BaseApplication : Application() {
    companion object {
        lateinit var mWxApi: IWXAPI
    }

    override fun onCreate() {
        super.onCreate()
        mWxApi = WXAPIFactory.createWXAPI(this, GlobalConfig.WX_APP_ID, true)
        mWxApi.registerApp(GlobalConfig.WX_APP_ID)
    }
}
