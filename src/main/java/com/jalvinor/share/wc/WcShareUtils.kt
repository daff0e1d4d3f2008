/*
 * Sends images, video cards and mini-program cards to WeChat, either through explicit share-screen
 * intents or through the open SDK request object. shareImages and sharePictureToTimeLine first
 * check that the app is installed and otherwise hand off to WcUtils.checkWcInstall. Below Android
 * N they pass a file URI; from N on they insert the image into MediaStore and pass the returned
 * content URI. shareAll opens a system chooser instead of a fixed target. The SDK-based methods
 * build a WXMediaMessage, choose the timeline scene only when platform equals "wechat_moments",
 * and send through the shared BaseApplication.mWxApi.
 */
package com.jalvinor.share.wc

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.utils.image.ImageUtils
import com.jalvinor.utils.log.LogUtlis
import com.jalvinor.utils.wc.WcUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException

/**
 * Holds no state of its own; every method gets its Context and share data as arguments.
 */
object WcShareUtils {
    /**
     * 分享多图
     */
    @SuppressLint("CheckResult")
    fun shareImages(context: Context, file: File) {
        // When the app is absent the context is cast to AppCompatActivity for the install prompt,
        // so callers must pass an activity; any other Context throws ClassCastException here,
        // outside the try block.
        if (!WcUtils.isWeixinAvilible(context)) { //判断微信是否安装
            WcUtils.checkWcInstall(context as AppCompatActivity)
            return

        } else {
            try {
                val intent = Intent()
                val comp = ComponentName(
                        "com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareImgUI")
                intent.component = comp
                intent.action = Intent.ACTION_SEND_MULTIPLE
                intent.type = "image/*"
                val imageUris:MutableList<Uri> = ArrayList()
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUris.add(Uri.fromFile(file))
                } else {
                    val uri = Uri.parse(MediaStore.Images.Media.insertImage(
                            context.contentResolver, file.absolutePath, file.name, null))
                    imageUris.add(uri)
                }
                // EXTRA_STREAM for ACTION_SEND_MULTIPLE must be an ArrayList of Parcelables, so
                // the list is cast; a one-element list still fits this action.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris as java.util.ArrayList<out Parcelable>?)
                // NEW_TASK lets startActivity work when the context is not an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtlis.e(e.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * A null URL does nothing; otherwise ImageUtils stores the image behind the URL as a file, and
     * the File overload shares it, returning early if that file is null.
     */
    fun shareAll(context: Context, shareUrl: String?) {
        if (shareUrl == null) {
            return
        }
        var file = ImageUtils.saveImageUrlToFile(shareUrl)
        shareAll(context, file)
    }

    fun shareAll(context: Context, file: File?) {
        if (file == null) {
            return
        }
        try {
            // Unlike the other methods this always goes through MediaStore, whatever the API
            // level, stores the image under the fixed title invite_face.jpg and lets the user pick
            // any target app from a chooser.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpeg"
            intent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse(
                            MediaStore.Images.Media.insertImage(
                                    context.contentResolver, file.absolutePath, "invite_face.jpg", null)))
            context.startActivity(Intent.createChooser(intent, "分享到"))
        } catch (e: Exception) {
            LogUtlis.e(e)
        }

    }


    /**
     * There is no try block here, so exceptions from insertImage, which declares
     * FileNotFoundException, or from startActivity reach the caller.
     */
    @Throws(FileNotFoundException::class)
    fun sharePictureToTimeLine(context: Context, picFile: File) {
        if (!WcUtils.isWeixinAvilible(context)) { //判断微信是否安装
            WcUtils.checkWcInstall(context as AppCompatActivity)
            return
        } else {
            val intent = Intent()
            val comp = ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            intent.component = comp
            intent.action = Intent.ACTION_SEND
            intent.type = "image/*"
            val uri: Uri
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(picFile)
            } else {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(
                        context.contentResolver, picFile.absolutePath, picFile.name, null))
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra("Kdescription", "")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Delegates unchanged to shareMusicMsg, so web shares are sent as video objects.
     */
    fun shareWebMsg(context: Context, shareBean: ShareBean) {
        shareMusicMsg(context,shareBean)
    }
    /**
     * 视频分享
     */
    fun shareMusicMsg(
            context: Context,
            shareBean: ShareBean) {

        // The share link becomes the video URL. The thumbnail is the app logo resource when
        // shareLogo is null or empty; otherwise ImageUtils loads it from that URL on the calling
        // thread.
        val video = WXVideoObject()
        video.videoUrl = shareBean.shareLink
        val msg = WXMediaMessage(video)
        msg.title = shareBean.shareTitle
        msg.description = shareBean.shareDescribe
        var thumbBmp = if(TextUtils.isEmpty(shareBean.shareLogo)){
            BitmapFactory.decodeResource(context.resources, GlobalConfig.appLogoID)
        }else{
            ImageUtils.saveImageUrlToBitmap(shareBean.shareLogo!!)
        }
        msg.setThumbImage(thumbBmp)
        val req = SendMessageToWX.Req()
        req.transaction = "video"
        req.message = msg
        // Only a platform exactly equal to "wechat_moments" posts to the timeline; every other
        // value sends to a chat session.
        req.scene = if(shareBean.platform.equals("wechat_moments")) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        BaseApplication.mWxApi.sendReq(req)

    }



    /**
     * The thumbnail is loaded and compressed on the io scheduler, then the request is built and
     * sent on the main thread inside onNext.
     */
    fun shareMiniAppMsg(context: Context, shareBean: ShareBean) {
        Observable.create(ObservableOnSubscribe<ByteArray> { emitter ->
            try {
                val thumbBmp = if (TextUtils.isEmpty(shareBean.shareLogo)) {
                    BitmapFactory.decodeResource(context.resources, GlobalConfig.appShareLogoID)
                }else{
                    // If loading the URL yields null, the share logo resource is used instead.
                    ImageUtils.getBitmap(shareBean.shareLogo!!) ?: BitmapFactory.decodeResource(context.resources, GlobalConfig.appShareLogoID)
                }
                // The size argument is 128 * 1024 = 131072, matching the under-128k cover limit
                // noted for thumbData below.
                val bytes = ImageUtils.createBitmapThumbnail(thumbBmp!!, 128 * 1024)
                    emitter.onNext(bytes!!)
            } catch (e: Exception) {
                e.printStackTrace()
                // The observer's onError is empty, so a failed thumbnail ends the stream and no
                // share request is sent.
                emitter.onError(e)
            }
        })
                .subscribeOn(Schedulers.io()) // 子线程耗时操作
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程发送分享请求
                .subscribe(object : Observer<ByteArray> {
                    override fun onSubscribe(disposable: Disposable) {}

                    override fun onNext(thumbData: ByteArray) {


                        val miniProgramObj = WXMiniProgramObject()
                        //兼容低版本的网页链接
                        miniProgramObj.webpageUrl = shareBean.shareLink
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
                        miniProgramObj.userName = GlobalConfig.MINIAPP_GH// 小程序原始id
                        // The same shareLink serves both as the fallback web page URL and as the
                        // mini-program page path.
                        miniProgramObj.path = shareBean.shareLink//小程序页面路径
                        val msg = WXMediaMessage(miniProgramObj)
                        msg.title = shareBean.shareTitle// 小程序消息title
                        msg.description = shareBean.shareDescribe // 小程序消息desc
                        msg.thumbData = thumbData // 小程序消息封面图片，小于128k
                        val req = SendMessageToWX.Req()
                        req.transaction = ""
                        req.message = msg
                        req.scene = if(shareBean.platform.equals("wechat_moments")) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
                        BaseApplication.mWxApi.sendReq(req)
                    }
                    override fun onError(e: Throwable) {    }
                    override fun onComplete() {  }
                })
    }



}
