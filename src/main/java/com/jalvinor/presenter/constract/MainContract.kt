/*
 * Pairs the main screen's view callbacks with a presenter that fetches config, the books list and
 * the announcement. Each fetch subscribes on an io thread and delivers on the main thread through
 * BaseObserver, so view methods run on the UI thread. Failures are only logged, and the view gets
 * no call for them.
 */
package com.jalvinor.presenter.constract

import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.base.modle.BaseObserver
import com.jalvinor.presenter.api.ApiManager
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.TitleModle
import com.jalvinor.utils.log.LogUtlis

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

interface MainContract {
    interface MainView {
        fun showVedionFragment(isShowTask: Boolean, isShowMiniApp: Boolean)
        fun showAnnouncementDialog(modle: TitleModle?)
        fun callBackBook(modle: BooksModle?)
    }

    class MainPresenter(private val view: MainView) {
        /** Sets the tab labels from the server's config, then shows the tabs. */
        fun requestConfig() {
            request(ApiManager.config()) {
                // The tab labels go into GlobalConfig before showVedionFragment is called, so the
                // view can read them while it builds the tabs.
                GlobalConfig.tab1_text = it.tab1_text
                GlobalConfig.tab2_text = it.tab2_text
                GlobalConfig.tab3_text = it.tab3_text
                GlobalConfig.tab4_text = it.tab4_text
                GlobalConfig.tab5_text = it.tab5_text
                view.showVedionFragment(it.isShowTask, it.isShowMiniApp)
            }
        }

        fun set_books() {
            request(ApiManager.books()) { view.callBackBook(it) }
        }

        fun initArticleDialog() {
            request(ApiManager.announcement()) { view.showAnnouncementDialog(it) }
        }

        /**
         * Shared by all three requests. success receives only the unwrapped data of a code-0 reply
         * that carries data.
         */
        private fun <T> request(observable: Observable<BaseModle<T>>, success: (T) -> Unit) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<T>() {
                        override fun onSuccess(t: T) = success(t)

                        override fun onError(errorType: Int, msg: String?) {
                            // The logged code is -1 for network failures and the server's own code
                            // otherwise.
                            LogUtlis.e("request failed: $errorType $msg")
                        }
                    })
        }
    }
}
