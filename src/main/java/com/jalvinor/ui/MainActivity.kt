/*
 * Runs the app's main screen: a ViewPager of four fragments driven by a row of tab views, plus the
 * login prompt, the announcement dialog and double-Back exit. Until showVedionFragment builds the
 * fragment list and adapter, initViews keeps every tab hidden. setStatus is the one place tabs
 * change: choosing a new tab resets all tabs through initStatus, marks the chosen one and moves
 * the pager, while tapping the current tab posts a refresh event instead. Announcements arrive
 * through showAnnouncementDialog, are kept in mDailogModle and shown by showDialog after a delay,
 * with pending timers held in mDialogDisposables until onDestroy.
 */
package com.jalvinor.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.umeng.analytics.MobclickAgent
import com.jalvinor.base.BaseActivity
import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.config.MobclickAgentHelper
import com.jalvinor.base.dialog.CustomerDialogHelper
import com.jalvinor.base.dialog.CustomerDialogHelper2
import com.jalvinor.base.utils.GlideUtils
import com.jalvinor.login.presenter.modle.bean.LoginStatusBean
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.login.ui.callback.LoginCallBack
import com.jalvinor.presenter.constract.MainContract
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.ui.ui.ContestActivity
import com.jalvinor.ui.ui.InviteActivity
import com.jalvinor.ui.ui.ProgressActiveActivity
import com.jalvinor.ui.ui.RiceTreeActivity
import com.jalvinor.ui.ui.fragment.HomeFragment
import com.jalvinor.ui.ui.fragment.MiniAppFragment
import com.jalvinor.ui.ui.fragment.PersionFragment
import com.jalvinor.ui.ui.fragment.TaskFragment
import com.jalvinor.ui.web.WebActivity
import com.jalvinor.utils.app.ActivityUtils
import com.jalvinor.utils.app.StatusBarUtils
import com.jalvinor.utils.browser.BrowserUtils
import com.jalvinor.utils.rx.RxBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainContract.MainPresenter>(), MainContract.MainView {
    override fun callBackBook(modle: BooksModle?) {

    }

    // Set by the first Back press and cleared by a 2-second timer in onKeyDown; a second press
    // while it is true exits the app.
    private var mIsExit: Boolean = false //是否退出
    lateinit var animation: Animation
    // Indexed by pager position: 0 HomeFragment, 1 TaskFragment, 2 MiniAppFragment, 3
    // PersionFragment. It must be assigned before MainFragmentAdapter is queried, which
    // showVedionFragment ensures by filling it before setting the adapter.
    lateinit var fragmentList: List<Fragment>
    // Copied from showVedionFragment's arguments; they decide whether vedioView (page 1) and
    // miniappView (page 2) are visible.
    var isShowTaskView: Boolean = true
    var isShowMiniAppView: Boolean = false

    companion object {
        /**
         * Starts MainActivity from the given activity and finishes that caller so it leaves the
         * back stack.
         */
        fun newInstance(context: AppCompatActivity) {
            context.startActivity(Intent(context, MainActivity::class.java))
            context.finish()
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_main
    }
    var imageView: View? = null
    // Tab-to-page mapping is persionView 0, vedioView 1, miniappView 2, indexView 3; communityView
    // opens InviteActivity instead of a page, and only when the login check passes. Every tab
    // starts hidden until showVedionFragment reveals them.
    override fun initViews() {
        StatusBarUtils.setTransparentForImageViewInFragment(this,null)

        indexView.setOnClickListener { setStatus(3) }
        communityView.setOnClickListener { if (LoginHelper.instances.isLogin(this)){
            MobclickAgent.onEvent(this,MobclickAgentHelper.type_2.toString())
            InviteActivity.newInstance(this)
        }  }
        vedioView.setOnClickListener { setStatus(1) }
        persionView.setOnClickListener { setStatus(0) }
        miniappView.setOnClickListener { setStatus(2) }
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim)
        persionView.visibility = View.GONE
        vedioView.visibility = View.GONE
        miniappView.visibility = View.GONE
        communityView.visibility = View.GONE
        indexView.visibility = View.GONE

    }

    // initStatus runs first to make the fixed tabs visible and reset labels, then the two optional
    // tabs follow the flags. An offscreenPageLimit of 3 with four pages keeps every fragment
    // alive. The closing setStatus(0) selects page 0; with lastPosition at -1 it switches, but on
    // a later call with lastPosition already 0 it takes the reselect branch instead.
    override fun showVedionFragment(isShowTask:Boolean,isShowMiniApp:Boolean){
        initStatus()
        isShowTaskView = isShowTask
        isShowMiniAppView = isShowMiniApp
        fragmentList = arrayListOf(HomeFragment.newInstance(),TaskFragment.newInstance(),MiniAppFragment.newInstance(),PersionFragment.newInstance())
        vedioView.visibility = if (isShowTaskView)  View.VISIBLE else View.GONE
        miniappView.visibility = if (isShowMiniAppView) View.VISIBLE else View.GONE
        mViewPager.adapter = MainFragmentAdapter(supportFragmentManager)
        mViewPager.offscreenPageLimit = 3
        setStatus(0)
    }

    // A new intent for this instance returns to page 0, or, when page 0 is already showing, runs
    // setStatus's reselect refresh.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setStatus(0)
    }

    override fun initPresenter(): MainContract.MainPresenter? {
        return MainContract.MainPresenter(this)
    }

    // Requests config and books on creation; logged-in users get the article dialog request,
    // everyone else sees the login prompt.
    override fun initData() {
        getMPresenter()?.requestConfig()
        getMPresenter()?.set_books()
        if (LoginHelper.instances.isLogin()) getMPresenter()?.initArticleDialog() else showLogin()
    }

    // Runs on every return to the foreground, so logged-in users trigger initArticleDialog here as
    // well as in initData.
    override fun onStart() {
        if (LoginHelper.instances.isLogin()) getMPresenter()?.initArticleDialog()
        super.onStart()
    }

    // Both buttons close the CustomerDialogHelper dialog first; the login button then calls
    // isLogin with this activity and ignores its result.
    private fun showLogin() {
        val contentView = View.inflate(this@MainActivity, R.layout.dialog_login_layout, null)
        contentView.findViewById<ImageView>(R.id.closeView).setOnClickListener { CustomerDialogHelper.closeDialog() }
        contentView.findViewById<ImageView>(R.id.loginView).setOnClickListener {
            CustomerDialogHelper.closeDialog()
            LoginHelper.instances.isLogin(this@MainActivity)
        }
        CustomerDialogHelper.showDialog(this@MainActivity, contentView, false)
    }

    // Single entry point for tab changes, using the positions mapped in initViews.
    fun setStatus(position: Int) {
        // Tapping the tab already showing: position 0 stops future announcement timers, requests
        // the article dialog again and posts LoginStatusBean(99) on RxBus; position 2 only posts
        // the bean. Each disables its tab for one second so rapid taps cannot post repeatedly;
        // positions 1 and 3 do nothing. The pager is never moved here.
        if (lastPosition == position) {
            when (position) {
                0->{
                    showAlert = false
                    getMPresenter()?.initArticleDialog()
                    RxBus.post(LoginStatusBean(99))
                    persionView.isEnabled = false
                    // The timer fires after 1 s and is observed on the main thread, so the
                    // callback may touch the view.
                    Observable.timer(1, TimeUnit.SECONDS)
                            ?.subscribeOn(AndroidSchedulers.mainThread())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe({
                                persionView.isEnabled = true
                            })
                }
                2->{
                    RxBus.post(LoginStatusBean(99))
                    miniappView.isEnabled = false
                    Observable.timer(1, TimeUnit.SECONDS)
                            ?.subscribeOn(AndroidSchedulers.mainThread())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe({
                                miniappView.isEnabled = true
                            })
                }
            }
            return
        }
        // Clears every selection and restores configured labels, so only the tab chosen below ends
        // up selected and the fixed label given to tab 0 or 2 disappears once another tab is
        // chosen.
        initStatus()
        when (position) {
            0->{
                persionView.isSelected = true
                persionView.setText("刷新")
                // Tabs 1 and 2 both log type_3; tab 0 logs type_1 and tab 3 logs type_4.
                MobclickAgent.onEvent(this,MobclickAgentHelper.type_1.toString())
            }
            1->{
                vedioView.isSelected = true
                MobclickAgent.onEvent(this,MobclickAgentHelper.type_3.toString())
            }
            2->{
                miniappView.isSelected = true
                miniappView.setText("刷新")
                MobclickAgent.onEvent(this,MobclickAgentHelper.type_3.toString())
            }
            3->{
                indexView.isSelected = true
                MobclickAgent.onEvent(this,MobclickAgentHelper.type_4.toString())
            }
        }
        // Page 3 is only shown once the user is logged in
        if(position == 3){
            // If isLogin returns true the pager moves now; otherwise it moves only when
            // loginSuccess fires, and a cancel leaves the pager and lastPosition unchanged.
            if (LoginHelper.instances.isLogin(this, 1, object : LoginCallBack {
                        override fun loginSuccess() {
                            mViewPager.currentItem = position
                            lastPosition = position
                        }
                        override fun loginCancle() {
                        }
                    })) {
                mViewPager.currentItem = position
                lastPosition = position
            }
        }else{
            mViewPager.currentItem = position
            lastPosition = position
        }

    }

    // -1 means no page has been selected yet, so the first setStatus call never counts as a
    // reselect. It is updated only after the pager actually moves.
    private var lastPosition = -1

    // Serves fragments straight from fragmentList; being inner, it reads the activity's current
    // list on each call.
    inner class MainFragmentAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    // Resets all five tabs to unselected and reapplies labels from GlobalConfig, then shows the
    // three tabs that are always present; vedioView and miniappView visibility is left to
    // showVedionFragment.
    private fun initStatus() {
        indexView.isSelected = false
        communityView.isSelected = false
        vedioView.isSelected = false
        persionView.isSelected = false
        miniappView.isSelected = false
        persionView.text = GlobalConfig.tab1_text
        vedioView.text = GlobalConfig.tab2_text
        miniappView.text = GlobalConfig.tab3_text
        communityView.text = GlobalConfig.tab4_text
        indexView.text = GlobalConfig.tab5_text
        persionView.visibility = View.VISIBLE
        communityView.visibility = View.VISIBLE
        indexView.visibility = View.VISIBLE
    }

    private var mDailogModle: TitleModle? = null
    // Cleared by re-tapping tab 0; while false, showAnnouncementDialog stores the model but
    // schedules nothing.
    private var showAlert = true
    // Holds pending announcement timers so onDestroy can cancel them.
    private val mDialogDisposables = CompositeDisposable()
    @SuppressLint("CheckResult")
    override fun showAnnouncementDialog(modle: TitleModle?) {
        // A null model is ignored and leaves the previous one in place. Each accepted call
        // schedules its own 3-second timer, and every timer shows whatever model is stored when it
        // fires.
        if (modle == null) return
        mDailogModle = modle
        if (showAlert){
            Observable.timer(3, TimeUnit.SECONDS)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe {
                        showDialog()
                    }?.let { mDialogDisposables.add(it) }
        }
    }

    override fun onDestroy() {
        // Disposing the queued timers keeps showDialog from running after the activity is
        // destroyed.
        mDialogDisposables.clear()
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    fun showDialog() {
        // With no model yet, logged-in users trigger a new request and nothing is shown.
        if (mDailogModle == null) {
            if (LoginHelper.instances.isLogin()) getMPresenter()?.initArticleDialog()
            return
        }
        val contentView = View.inflate(this@MainActivity, R.layout.dialog_announcement_layout, null)
        // Type 0 builds an image dialog with a close button, type 1 an HTML dialog with a next
        // button; any other type leaves the layout as inflated.
        when (mDailogModle?.type) {
            0 -> {
                GlideUtils.loadImage(this, mDailogModle?.content, contentView.findViewById(R.id.announcementLogoView))
                contentView.findViewById<ImageView>(R.id.announcementLogoView).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.closeView).visibility = View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.webDialogLayout).visibility = View.GONE
            }
            1 -> {
                contentView.findViewById<ImageView>(R.id.announcementLogoView).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.closeView).visibility = View.GONE
                contentView.findViewById<LinearLayout>(R.id.webDialogLayout).visibility = View.VISIBLE
                contentView.findViewById<WebView>(R.id.dialogWebView).run {
                    setBackgroundColor(Color.TRANSPARENT)
                    // A transparent colour plus background alpha 0 lets the dialog frame show
                    // through the WebView.
                    background.alpha = 0
                    // content is loaded as an HTML string, not fetched as a URL.
                    loadDataWithBaseURL(null, mDailogModle?.content, "text/html", "utf-8", null)
                }
                // Closes the dialog first, then routes by activityType: 0 starts MainActivity
                // again, 1 does nothing, 10 opens url in the external browser, 100 to 104 open
                // their screens only when the login check passes, and any other value, such as 5,
                // opens url in WebActivity.
                contentView.findViewById<Button>(R.id.nextView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        CustomerDialogHelper2.closeDialog()
                        when (mDailogModle?.activityType) {
                            0 -> startActivity(Intent(this@MainActivity, MainActivity::class.java))
                            1 -> {}
                            10 -> BrowserUtils.openBrowser(this@MainActivity, mDailogModle?.url)
                            100 -> if (LoginHelper.instances.isLogin(this@MainActivity)) ContestActivity.newInstance(this@MainActivity)
                            101 -> if (LoginHelper.instances.isLogin(this@MainActivity)) ProgressActiveActivity.newInstance(this@MainActivity)
                            102 -> if (LoginHelper.instances.isLogin(this@MainActivity)) TransmitActivity.newInstance(this@MainActivity)
                            103 -> if (LoginHelper.instances.isLogin(this@MainActivity)) RiceTreeActivity.newInstance(this@MainActivity)
                            104 -> if (LoginHelper.instances.isLogin(this@MainActivity)) InviteActivity.newInstance(this@MainActivity)
                            else -> WebActivity.newInstance(this@MainActivity, mDailogModle?.url)
                        }
                    }
                })
            }
        }
        contentView.findViewById<ImageView>(R.id.closeView).setOnClickListener { CustomerDialogHelper2.closeDialog() }
        // Same routing as the next button, but here the dialog is closed after routing rather than
        // before.
        contentView.findViewById<ImageView>(R.id.announcementLogoView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                when (mDailogModle?.activityType) {
                    0 -> startActivity(Intent(this@MainActivity, MainActivity::class.java))
                    1 -> {}
                    10 -> BrowserUtils.openBrowser(this@MainActivity, mDailogModle?.url)
                    100 -> if (LoginHelper.instances.isLogin(this@MainActivity)) ContestActivity.newInstance(this@MainActivity)
                    101 -> if (LoginHelper.instances.isLogin(this@MainActivity)) ProgressActiveActivity.newInstance(this@MainActivity)
                    102 -> if (LoginHelper.instances.isLogin(this@MainActivity)) TransmitActivity.newInstance(this@MainActivity)
                    103 -> if (LoginHelper.instances.isLogin(this@MainActivity)) RiceTreeActivity.newInstance(this@MainActivity)
                    104 -> if (LoginHelper.instances.isLogin(this@MainActivity)) InviteActivity.newInstance(this@MainActivity)
                    else -> WebActivity.newInstance(this@MainActivity, mDailogModle?.url)
                }
                CustomerDialogHelper2.closeDialog()
            }
        })
        // Uses CustomerDialogHelper2, separate from the helper behind the login prompt, so every
        // close call in this method targets helper 2.
        CustomerDialogHelper2.showDialog(this@MainActivity, contentView)
    }

    // Back is always consumed. Example: a press at t=0 shows the exit hint and sets mIsExit; a
    // press at 1.5 s exits; a press at 2.5 s finds the flag reset and shows the hint again.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                ActivityUtils.exit()
            } else {
                showMsg(getString(R.string.app_exit) + getString(R.string.app_name))
                mIsExit = true
                // Handler() binds to the current thread's Looper, the main thread here, so the
                // reset runs on the UI thread.
                Handler().postDelayed({ mIsExit = false }, 2000)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
