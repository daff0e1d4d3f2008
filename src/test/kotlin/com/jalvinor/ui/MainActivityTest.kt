/*
 * Drives the main screen under Robolectric, checking its server-driven tabs, page switching,
 * sign-in gating, refresh events, login and announcement dialogs, back-to-exit and intent
 * handling. Screen timers move only when a test advances them, while network replies still arrive
 * on real threads and are awaited with idleUntil or settle. Each test starts logged out, with no
 * analytics events recorded.
 */
package com.jalvinor.ui

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.dialog.CustomerDialogHelper
import com.jalvinor.base.dialog.CustomerDialogHelper2
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.presenter.constract.MainContract
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.stub.BackendStub
import com.jalvinor.stub.idleUntil
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.ProgressActiveActivity
import com.jalvinor.ui.web.WebActivity
import com.jalvinor.utils.rx.RxBus
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val pager get() = activity.findViewById<ViewPager>(R.id.mViewPager)
    /**
     * The newest dialog of any kind, looked up afresh on each read, so it can change between two
     * uses.
     */
    private val dialog get() = ShadowDialog.getLatestDialog()

    /** Drives the tab and announcement timers, which otherwise run on real time. */
    private val timers = TestScheduler()

    @Before
    fun setUp() {
        // Every use of the computation scheduler goes through timers until tearDown resets the
        // plugins.
        RxJavaPlugins.setComputationSchedulerHandler { timers }
        BackendStub.start()
        LoginHelper.instances.token = null
        MobclickAgent.events.clear()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // Both dialog holders are process-wide objects, so a dialog left open would carry over
        // into the next test.
        CustomerDialogHelper.closeDialog()
        CustomerDialogHelper2.closeDialog()
    }

    private fun launch(loggedIn: Boolean = false) {
        // Set before the activity is built, so onCreate already sees a signed-in user.
        if (loggedIn) LoginHelper.instances.token = "token"
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The first tab turns visible once the config reply has been applied, so launch returns
        // with the tabs ready.
        idleUntil { tab(R.id.persionView).visibility == View.VISIBLE }
    }

    private fun tab(id: Int) = activity.findViewById<TextView>(id)

    /** Runs the main looper for a second of real time, for answers that change nothing to wait on. */
    private fun settle() = repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Consumes the next started intent. Null when the activity has started nothing since the last
     * call.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun launchShowsServerTabsOnPageZero() {
        launch()
        val tabs = listOf(R.id.persionView, R.id.vedioView, R.id.miniappView, R.id.communityView, R.id.indexView)
        // The labels come from the backend's config, in the order of the tab ids above.
        assertEquals(listOf("刷新", "任务", "小程序", "邀请", "我的"), tabs.map { tab(it).text.toString() })
        assertTrue(tabs.all { tab(it).visibility == View.VISIBLE })
        // There are five tabs but four pages, because the community tab opens a separate screen
        // instead of a page.
        assertEquals(4, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        assertEquals(listOf("1"), MobclickAgent.events)
        var books: BooksModle? = null
        // A presenter with a bare view, so set_books is tested on its own. Only callBackBook keeps
        // its argument.
        MainContract.MainPresenter(object : MainContract.MainView {
            override fun showVedionFragment(isShowTask: Boolean, isShowMiniApp: Boolean) {}
            override fun showAnnouncementDialog(modle: TitleModle?) {}
            override fun callBackBook(modle: BooksModle?) { books = modle }
        }).set_books()
        idleUntil { books != null }
        assertEquals(listOf("新手指南", "分享攻略"), books!!.books)
    }

    @Test
    fun tabsSwitchPagesWithTheirEvents() {
        launch(loggedIn = true)
        // Each triple is a tab, its expected page and its expected last event. The vedio and
        // miniapp tabs share event 3.
        for ((id, page, event) in listOf(Triple(R.id.vedioView, 1, "3"), Triple(R.id.miniappView, 2, "3"),
                Triple(R.id.indexView, 3, "4"), Triple(R.id.persionView, 0, "1"))) {
            // When logged in, each click switches the page at once, with no wait for a sign-in
            // reply.
            tab(id).performClick()
            assertEquals(page, pager.currentItem)
            assertEquals(event, MobclickAgent.events.last())
        }
    }

    @Test
    fun pageThreeWaitsForSignIn() {
        launch()
        tab(R.id.indexView).performClick()
        // When logged out, the click starts sign-in and leaves the pager on page 0 until sign-in
        // succeeds.
        assertEquals(0, pager.currentItem)
        idleUntil { pager.currentItem == 3 }
        assertTrue(LoginHelper.instances.isLogin())
    }

    @Test
    fun serverDownLeavesTabsHiddenAndSignInFails() {
        // Port 1 makes every request fail, so launch is not used, because its wait for a visible
        // tab would not be met.
        GlobalConfig.BASE_URL = "http://127.0.0.1:1/"
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        assertEquals(View.GONE, tab(R.id.persionView).visibility)
        tab(R.id.indexView).performClick()
        settle()
        // The failed sign-in leaves no token and keeps the pager off page 3.
        assertFalse(LoginHelper.instances.isLogin())
        assertNotEquals(3, pager.currentItem)
    }

    @Test
    fun refreshPostsOnBusDisablesTabAndStoresAnnouncement() {
        launch()
        LoginHelper.instances.token = "token"
        // Subscribed before the click, because the bus's PublishSubject passes on only events
        // posted later.
        val events = RxBus.bus.test()
        tab(R.id.persionView).performClick()
        assertEquals(99, (events.values().single() as LoginStatusBean).status)
        assertFalse(tab(R.id.persionView).isEnabled)
        // Moves the test clock one second per check until the tab is enabled again.
        idleUntil { timers.advanceTimeBy(1, TimeUnit.SECONDS); tab(R.id.persionView).isEnabled }
        settle()
        timers.advanceTimeBy(3, TimeUnit.SECONDS)
        settle()
        // After three more seconds of test time, the newest dialog is the login prompt.
        assertNotNull(dialog.findViewById<View>(R.id.loginView))
        // showDialog shows the announcement stored from the server, and its web layout is visible.
        activity.showDialog()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.webDialogLayout).visibility)
        tab(R.id.miniappView).performClick()
        tab(R.id.miniappView).performClick()
        // Only one of the two mini-program clicks posts: the bus count goes from one to two, and
        // that tab ends disabled.
        assertEquals(2, events.valueCount())
        assertFalse(tab(R.id.miniappView).isEnabled)
    }

    @Test
    fun communityOpensInviteWhenLoggedIn() {
        launch()
        tab(R.id.communityView).performClick()
        // When logged out, the click starts no activity. The test then waits for sign-in to
        // complete.
        assertNull(started())
        idleUntil { LoginHelper.instances.isLogin() }
        tab(R.id.communityView).performClick()
        assertEquals(InviteActivity::class.java.name, started().component!!.className)
        assertEquals("2", MobclickAgent.events.last())
    }

    @Test
    fun loginPromptClosesOrSignsIn() {
        launch()
        // On a logged-out launch, the newest dialog is the login prompt, and its close button
        // dismisses it.
        dialog.findViewById<View>(R.id.closeView).performClick()
        assertFalse(dialog.isShowing)
        launch()
        dialog.findViewById<View>(R.id.loginView).performClick()
        assertFalse(dialog.isShowing)
        // On a fresh launch, the login button closes the prompt and signs the user in.
        idleUntil { LoginHelper.instances.isLogin() }
    }

    @Test
    fun serverAnnouncementShowsAndLeadsOn() {
        launch(loggedIn = true)
        // Each check advances the timers by a second until the announcement's next button is
        // shown.
        idleUntil { timers.advanceTimeBy(1, TimeUnit.SECONDS); dialog?.findViewById<View>(R.id.nextView)?.isShown == true }
        // Captured here, because dialog reads the newest dialog each time it is used.
        val shown = dialog
        shown.findViewById<View>(R.id.nextView).performClick()
        assertFalse(shown.isShowing)
        assertEquals(InviteActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun announcementImageDispatchesByActivityType() {
        launch()
        // Shows a type-0 image announcement with the given activityType, clicks the image, and
        // returns what it started.
        fun click(activityType: Int): Intent? {
            activity.showAnnouncementDialog(TitleModle(0, "http://127.0.0.1:1/a.png", activityType, "https://example.org/a"))
            activity.showDialog()
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.webDialogLayout).visibility)
            dialog.findViewById<View>(R.id.announcementLogoView).performClick()
            assertFalse(dialog.isShowing)
            return started()
        }
        // Worked cases: 0 reopens MainActivity, 1 starts nothing, 10 opens the link as ACTION_VIEW
        // data, and 7 opens WebActivity with a url extra.
        assertEquals(MainActivity::class.java.name, click(0)!!.component!!.className)
        assertNull(click(1))
        assertEquals("https://example.org/a", click(10)!!.dataString)
        val web = click(7)!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.org/a", web.getStringExtra("url"))
        // 101 starts nothing while logged out, and opens ProgressActiveActivity once sign-in has
        // completed.
        assertNull(click(101))
        idleUntil { LoginHelper.instances.isLogin() }
        assertEquals(ProgressActiveActivity::class.java.name, click(101)!!.component!!.className)
        activity.showDialog()
        dialog.findViewById<View>(R.id.closeView).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        launch()
        val back = { activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        // The first press only warns with a toast.
        assertEquals("再按一次退出Jalvinor", ShadowToast.getTextOfLatestToast())
        // 2.1 seconds of looper time is past the two-second window, so the next press counts as a
        // first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        back()
        assertFalse(activity.isFinishing)
        // A third press, within two seconds of the second, finishes the activity.
        back()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newIntentSelectsPageZeroAndNewInstanceReplacesCaller() {
        launch()
        tab(R.id.vedioView).performClick()
        // A new intent returns the pager to page 0 from page 1.
        controller.newIntent(Intent())
        assertEquals(0, pager.currentItem)
        val caller = Robolectric.buildActivity(TransmitActivity::class.java).setup().get()
        // newInstance starts MainActivity from the caller and then finishes the caller.
        MainActivity.newInstance(caller)
        assertEquals(MainActivity::class.java.name, shadowOf(caller).nextStartedActivity.component!!.className)
        assertTrue(caller.isFinishing)
    }
}
