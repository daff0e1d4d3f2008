/*
 * Runs the article share flow and the WeChat share utilities under Robolectric, recording every
 * SDK request instead of reaching WeChat. Each test starts logged out, with no analytics events, a
 * host activity, WeChat marked as installed and a 400 by 400 PNG on disk. Share flows open the
 * bottom sheet, tap an item, and then wait on the main looper until a request, toast or clipboard
 * change appears.
 */
package com.jalvinor.share

import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.jalvinor.base.BaseApplication
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.share.constants.SharePluginConfig
import com.jalvinor.share.modle.ShareBean
import com.jalvinor.share.wc.WcShareUtils
import com.jalvinor.stub.BackendStub
import com.jalvinor.stub.idleUntil
import com.jalvinor.ui.R
import com.jalvinor.ui.TransmitActivity
import com.jalvinor.ui.helper.ArticleShareHelper
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import java.lang.reflect.Proxy

/** The media store behind MediaStore.Images.Media.insertImage, which Robolectric's host lacks: keeps each image in a file. */
class MediaStoreProvider : ContentProvider() {
    /**
     * One temporary directory per provider instance. Each inserted image becomes a file in it,
     * named by its row id.
     */
    private val dir = Files.createTempDirectory("media").toFile()

    /**
     * The new id is the file count plus one. An empty directory gives id 1 and file 1, and the
     * next insert gives id 2.
     */
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, dir.list()!!.size + 1L).also { File(dir, it.lastPathSegment!!).createNewFile() }
    /**
     * Opens the file named by the URI's last segment in the requested mode, so the image bytes
     * written through it land there.
     */
    override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(File(dir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun onCreate() = true
}

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * Every request sent through the proxied BaseApplication.mWxApi, in the order sent.
     */
    private val requests = ArrayList<SendMessageToWX.Req>()
    private lateinit var activity: AppCompatActivity
    private val image = File.createTempFile("pic", ".png")

    @Before
    fun setUp() {
        BackendStub.start()
        LoginHelper.instances.token = null
        MobclickAgent.events.clear()
        // Every call on the proxy records its first argument as a request. The Boolean returned by
        // add becomes the call's return value.
        BaseApplication.mWxApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, _, args ->
            requests.add(args[0] as SendMessageToWX.Req)
        } as IWXAPI
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start activities.
        activity = Robolectric.buildActivity(TransmitActivity::class.java).setup().get()
        // Registers the WeChat package, so WcUtils.isWeixinAvilible answers true unless a test
        // deletes it.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image.outputStream())
    }

    /**
     * Null unless the newest dialog is a BottomSheetDialog that is still showing, so a closed
     * sheet reads as null.
     */
    private fun sheet() = (ShadowDialog.getLatestDialog() as? BottomSheetDialog)?.takeIf { it.isShowing }

    /** Opens the share sheet for the article as a user would, and taps the item. */
    private fun share(article: Int, item: Int) {
        ArticleShareHelper.instance.shareArticle(article, activity)
        idleUntil { sheet() != null }
        // The !! fails the test if the item id is not in the sheet.
        sheet()!!.findViewById<View>(item)!!.performClick()
    }

    /**
     * Example: link(7, 1) is BASE_URL followed by article/7?type=1.
     */
    private fun link(article: Int, type: Int) = "${GlobalConfig.BASE_URL}article/$article?type=$type"

    /**
     * Pops the next intent the activity started, or null when none is left, so each call consumes
     * one intent.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun shareArticleToWeChatFriend() {
        share(7, R.id.wcLayout)
        idleUntil { requests.isNotEmpty() }
        // single() also asserts that exactly one request was sent.
        val req = requests.single()
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("春天的第一场雨", req.message.title)
        assertEquals(link(7, 1), (req.message.mediaObject as WXVideoObject).videoUrl)
        assertNotNull(req.message.thumbData)
        // Sharing while logged out signs in first, so a token is set afterwards.
        assertTrue(LoginHelper.instances.isLogin())
        assertEquals("com.jalvinor.ui", SharePluginConfig.packageName)
        // The share records exactly one analytics event, "22".
        assertEquals(listOf("22"), MobclickAgent.events)
    }

    @Test
    fun momentsUseFriendUrlOnTimeline() {
        share(7, R.id.friendLayout)
        idleUntil { requests.isNotEmpty() }
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, requests[0].scene)
        // The moments item uses type 2 and the timeline scene, with a from=timeline parameter
        // appended.
        assertEquals(link(7, 2) + "&from=timeline", (requests[0].message.mediaObject as WXVideoObject).videoUrl)
    }

    @Test
    fun shareTypeOneSendsMiniProgramWithSmallThumbnail() {
        share(8, R.id.wcLayout)
        idleUntil { requests.isNotEmpty() }
        val mini = requests[0].message.mediaObject as WXMiniProgramObject
        assertEquals(GlobalConfig.MINIAPP_GH, mini.userName)
        assertEquals(link(8, 1), mini.path)
        // The thumbnail must be non-empty and at most 131072 bytes.
        assertTrue(requests[0].message.thumbData.size in 1..128 * 1024)
    }

    @Test
    fun copyItemCopiesTitleAndLinkThenOpensWeChat() {
        share(7, R.id.copyLayout)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.hasPrimaryClip() }
        // The clip is the title, a newline, and then the type-3 link.
        assertEquals("春天的第一场雨\n" + link(7, 3), clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("com.tencent.mm", started().component!!.packageName)
        // Copying opens WeChat itself and sends nothing through the SDK.
        assertTrue(requests.isEmpty())
    }

    @Test
    fun sheetCancelsExplainsAndHidesCopyOnConfigError() {
        ArticleShareHelper.instance.shareArticle(7, activity)
        idleUntil { sheet() != null }
        assertEquals(View.VISIBLE, sheet()!!.findViewById<View>(R.id.copyLayout)!!.visibility)
        sheet()!!.findViewById<View>(R.id.cancleView)!!.performClick()
        assertNull(sheet())
        // Moving the base URL to port 1 makes the sheet's config request fail, and ApiManager
        // rebuilds its client for the new URL.
        GlobalConfig.BASE_URL = "http://127.0.0.1:1/"
        ArticleShareHelper.instance.shareArticle(7, activity)
        idleUntil { sheet() != null }
        // After the failed config request, the copy item is hidden.
        assertEquals(View.GONE, sheet()!!.findViewById<View>(R.id.copyLayout)!!.visibility)
        sheet()!!.findViewById<View>(R.id.shareExplainView)!!.performClick()
        // The explain dialog is the newest dialog, and its android.R.id.message view holds the
        // share_explain text.
        val explain = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.getString(R.string.share_explain), explain.text.toString())
    }

    @Test
    fun serverErrorAndMissingShareDataToast() {
        share(404, R.id.wcLayout)
        // Each failing article ends in its own toast, and neither of them sends a request.
        idleUntil { ShadowToast.getTextOfLatestToast() == "文章不存在" }
        share(9, R.id.wcLayout)
        idleUntil { ShadowToast.getTextOfLatestToast() == "暂未获取到分享数据，请重新请求分享！" }
        assertTrue(requests.isEmpty())
    }

    /**
     * Native graphics mode lets Bitmap encode and decode real pixels in this test.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageSharesOpenWeChatOrChooser() {
        // Registers MediaStoreProvider under the media store authority, so images inserted into
        // MediaStore go to its files.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        WcShareUtils.shareImages(activity, image)
        val images = started()
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", images.component!!.className)
        // The WeChat image share carries a list of one stream URI, while the timeline share below
        // carries a single stream.
        assertEquals(1, images.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)
        WcShareUtils.sharePictureToTimeLine(activity, image)
        val timeline = started()
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.component!!.className)
        assertNotNull(timeline.getParcelableExtra(Intent.EXTRA_STREAM))
        WcShareUtils.shareAll(activity, image.toURI().toString())
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // shareAll wraps an intent of type image/jpeg in a system chooser.
        assertEquals("image/jpeg", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun weChatMissingAsksToInstall() {
        // With WeChat uninstalled, neither image share starts an activity, and the install prompt
        // is the latest toast.
        shadowOf(activity.packageManager).deletePackage("com.tencent.mm")
        WcShareUtils.shareImages(activity, image)
        WcShareUtils.sharePictureToTimeLine(activity, image)
        assertNull(started())
        assertEquals(activity.getString(R.string.wc_install), ShadowToast.getTextOfLatestToast())
        share(7, R.id.copyLayout)
        // The copy flow through WCHelper also ends at the install prompt. The wait ends once two
        // toasts have been shown in total.
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertNull(started())
    }

    @Test
    fun sdkSharesTakeThumbnailFromLinkImageOrAppLogo() {
        // A bean built by hand, so the share sheet and the backend are not involved.
        val bean = ShareBean().apply { shareLink = "https://example.org/p"; platform = "wechat_friend" }
        bean.setShareLogo(image.toURI().toString())
        WcShareUtils.shareWebMsg(activity, bean)
        // Read at once with no wait, so shareWebMsg, called on the test thread, sent its request
        // before returning.
        assertEquals("https://example.org/p", (requests[0].message.mediaObject as WXVideoObject).videoUrl)
        // Port 1 makes the logo fetch fail, yet the request is still expected to carry a non-empty
        // thumbnail.
        bean.setShareLogo("http://127.0.0.1:1/missing.png")
        WcShareUtils.shareMiniAppMsg(activity, bean)
        idleUntil { requests.size == 2 }
        assertTrue(requests.all { it.message.thumbData.isNotEmpty() })
    }
}
