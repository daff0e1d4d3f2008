/*
 * Drives the article share flow: it asks the server whether the copy option is enabled, shows a
 * bottom-sheet dialog of share targets, requires login, records the share on the server and hands
 * a ShareBean to ShareTailHelper. The calls chain as shareArticle, exoDialog, checkLoginShare,
 * requestShare, exShare, executShare, each started from the previous step's callback. The type
 * code picked in the dialog (1 chat, 2 moments, 3 copy) travels through every step and picks the
 * link and platform. mShareType is state on the singleton: it is set from the first response,
 * overwritten from the share data and read when the ShareBean is built.
 */
package com.jalvinor.ui.helper

import android.annotation.SuppressLint
import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.umeng.analytics.MobclickAgent
import com.jalvinor.base.config.MobclickAgentHelper
import com.jalvinor.base.helper.WCHelper
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallBack
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.modle.ShareModle
import com.jalvinor.presenter.modle.ShareOpenModle
import com.jalvinor.share.constants.SharePluginConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.ui.R
import com.jalvinor.utils.log.LogUtlis

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.LazyThreadSafetyMode

class ArticleShareHelper private constructor(){
    companion object {

        /**
         * Created once on first access under a lock; its mutable fields are therefore shared by
         * every caller.
         */
        val instance: ArticleShareHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ArticleShareHelper()
        }
    }
    private var mShareType:Int = 0
    /**
     * Defaults to 1; any other value switches which analytics event ids are sent when the chat or
     * moments rows are tapped.
     */
    var contentType = 1;
    fun shareArticle(articleid: Int, context: Context) {
        // A server error still shows the dialog, only without the copy row.
        ApiManager.share_record_button()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ShareOpenModle>() {
                    override fun onSuccess(t: ShareOpenModle) {
                        LogUtlis.d("VersionData :" + t.data)
                        mShareType = t.share_type
                        // Only data == 1 reveals the copy row, e.g. data 1 shows it and data 0 or
                        // 2 does not.
                        if (t.data == 1) {
                            exoDialog(context, articleid, true)
                        } else {
                            exoDialog(context, articleid, false)
                        }
                    }

                    override fun onError(errorType: Int, msg: String?) {
                        exoDialog(context, articleid, false)
                    }
                })
    }

    //弹出分享对话框，open 为 true 时显示复制项
    @SuppressLint("SetTextI18n")
    fun exoDialog(context: Context, articleid: Int, open: Boolean) {
        try {
            val dialog = BottomSheetDialog(context)
            val view = View.inflate(context, R.layout.dialog_share_layout, null)
            dialog.setContentView(view)
            val windows = dialog.window
            // Clears the background of the sheet container so only the inflated layout's own
            // background is drawn.
            windows.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
            view.findViewById<TextView>(R.id.cancleView).setOnClickListener(CancelClickListener(dialog))
            // The row is only made visible here, but its click listener below is attached either
            // way.
            if (open) {
                val layout = view.findViewById<LinearLayout>(R.id.copyLayout)
                layout.visibility = View.VISIBLE
            }
            view.findViewById<LinearLayout>(R.id.copyLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    checkLoginShare(context, 3, articleid)
                    // cancel() closes the sheet while the login and share steps go on through
                    // their own callbacks.
                    dialog.cancel()
                }
            })
            view.findViewById<LinearLayout>(R.id.friendLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(contentType != 1){
                        //统计微信朋友圈
                        MobclickAgent.onEvent(context, MobclickAgentHelper.type_21.toString())
                    }else{
                        //统计微信朋友圈
                        MobclickAgent.onEvent(context, MobclickAgentHelper.type_23.toString())
                    }

                    checkLoginShare(context, 2, articleid)
                    dialog.cancel()
                }
            })
            view.findViewById<LinearLayout>(R.id.wcLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(contentType != 1){
                        //统计微信
                        MobclickAgent.onEvent(context, MobclickAgentHelper.type_20.toString())
                    }else{
                        //统计微信
                        MobclickAgent.onEvent(context, MobclickAgentHelper.type_22.toString())
                    }
                    checkLoginShare(context, 1, articleid)
                    dialog.cancel()
                }
            })

            view.findViewById<TextView>(R.id.shareExplainView).setOnClickListener(ShareExplainClickListener(context));

            dialog.show()
        } catch (e: Exception) {
            LogUtlis.e(e)
        }

    }

    /**
     * Cancelling login does nothing; only loginSuccess continues to requestShare.
     */
    fun checkLoginShare(context: Context, type: Int, articleid: Int) {
        LoginHelper.instances.isLogin(context, object : LoginCallBack {
            override fun loginCancle() {

            }

            override fun loginSuccess() {
                requestShare(context, type, articleid)
            }
        })
    }

    fun requestShare(context: Context, type: Int, articleid: Int) {
        // Records the share for this article and type on the server, whose response carries the
        // share data; errors appear as a toast with the server message.
        ApiManager.shareRecord(articleid, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ShareModle>() {
                    override fun onError(errorType: Int, msg: String?) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(shareModle: ShareModle) {
                        exShare(context, shareModle.getShare_data(), type)
                    }
                })
    }


    /**
     * Null share data shows a toast asking the user to request again, and nothing is shared.
     */
    private fun exShare(context: Context, bean: ShareModle.ShareDataBean?, type: Int) {
        if (bean == null) {
            Toast.makeText(context, "暂未获取到分享数据，请重新请求分享！", Toast.LENGTH_SHORT).show()
            return
        }

        var appBean: ShareModle.ShareDataBean.ShareApp? = bean.getApp()
        // When the data names an app, shareAppKey is stored as the package name and
        // shareAppPackAge as the class name in SharePluginConfig.
        if (appBean != null) {
            SharePluginConfig.setAppPackageName(appBean.shareAppKey)
            SharePluginConfig.setAppClassName(appBean.shareAppPackAge)
        }
        // Replaces the share_type stored by shareArticle, so the ShareBean gets the media type
        // from this response.
        mShareType = bean.share_media_type
        // Types 2 and 4 use friend_url and all others use url, e.g. type 1 shares url and type 2
        // shares friend_url.
        executShare(context, bean.title, bean.content_describe, bean.share_picture,
                if (type == 2 || type == 4) bean.friend_url else bean.url, bean.sort, type)
    }
    fun executShare(context: Context, shareTilte: String?, shareDescribe: String?, shareLogo: String?, shareLink: String?, shareSort: String, type: Int) {
        // Copy builds no ShareBean: the title and link joined by a newline go to WCHelper, which
        // needs the context to be an AppCompatActivity.
        if(type == 3){
            WCHelper.copyAnnOpenWechat("微信号" , shareTilte+ '\n' + shareLink,context as AppCompatActivity)
            return
        }
        var shareBean = ShareBean()
        shareBean.setShareLogo(shareLogo)
        shareBean.shareTitle = shareTilte
        shareBean.shareDescribe = shareDescribe
        shareBean.shareSort = shareSort
        // 10000 is the default friend type; only type 4 replaces it with 2.
        shareBean.shareFriendType = 10000
        shareBean.shareLink = shareLink
        shareBean.shareType = mShareType
        // Types 2 and 4 both target moments and type 1 targets friends; type 3 has already
        // returned, and any other type leaves platform unset.
        if(type == 2){
            shareBean.platform = "wechat_moments"
        } else if(type==4){
            shareBean.platform = "wechat_moments"
            shareBean.shareFriendType = 2
        }else if(type == 1){
            shareBean.platform = "wechat_friend"
        }
        // The built bean is handed on together with the original type code.
        ShareTailHelper.initShareQunTail(context, type, shareBean);
    }

}
