// The start: does the host's part under Robolectric. It starts the backend stand-in, launches the
// manifest's launcher activity as Android would, runs the main looper through the config, taps the
// login prompt, brings the screen back so the announcement arrives, and prints what the screen shows.
// Run it with: mvn test -Dtest=AppStart
package com.jalvinor.stub

import android.app.Activity
import android.os.Looper
import android.view.View
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.jalvinor.login.ui.LoginHelper
import com.jalvinor.ui.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until done() holds, for at most ten seconds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The visible views under view that have an id, one a line, with their text or page. */
fun describe(view: View): String = when {
    view.visibility != View.VISIBLE -> ""
    view is ViewGroup && view !is ViewPager && view !is WebView -> (0 until view.childCount).joinToString("") { describe(view.getChildAt(it)) }
    view.id <= 0 -> ""
    else -> view.resources.getResourceEntryName(view.id) + when (view) {
        is TextView -> " \"${view.text}\"" + if (view.isSelected) " (selected)" else ""
        is ViewPager -> " showing page ${view.currentItem}"
        else -> ""
    } + "\n"
}

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        BackendStub.start()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        val activity = controller.get()
        idleUntil { activity.findViewById<View>(R.id.persionView).visibility == View.VISIBLE }
        println("== ${activity.javaClass.simpleName} ==\n" + describe(activity.window.decorView))
        println("== dialog ==\n" + describe(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.loginView).performClick()
        idleUntil { LoginHelper.instances.isLogin() }
        println("== signed in; the screen comes back ==")
        controller.pause().stop().restart().start().resume()
        val prompt = ShadowDialog.getLatestDialog()
        idleUntil { ShadowDialog.getLatestDialog() != prompt }
        println("== announcement ==\n" + describe(ShadowDialog.getLatestDialog().window!!.decorView))
    }
}
