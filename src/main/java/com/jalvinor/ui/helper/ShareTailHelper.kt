package com.jalvinor.ui.helper

import android.content.Context

import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.wc.WcShareUtils

import io.reactivex.schedulers.Schedulers

object ShareTailHelper {
    /** Sends the share to WeChat: shareType 1 as a mini program, else as a web message off the main thread. */
    fun initShareQunTail(context: Context, type: Int, shareBean: ShareBean) {
        if (shareBean.shareType == 1) {
            WcShareUtils.shareMiniAppMsg(context, shareBean)
        } else {
            Schedulers.io().scheduleDirect { WcShareUtils.shareWebMsg(context, shareBean) }
        }
    }
}
