/*
 * Turns the backend's REST endpoints into RxJava Observables through Retrofit with Gson parsing.
 * Each public function gets the Api instance, which is rebuilt whenever GlobalConfig.BASE_URL has
 * changed. It returns a cold Observable, so nothing is sent until a caller subscribes.
 */
package com.jalvinor.presenter.api

import com.jalvinor.base.config.GlobalConfig
import com.jalvinor.base.modle.BaseModle
import com.jalvinor.presenter.modle.BooksModle
import com.jalvinor.presenter.modle.ConfigModle
import com.jalvinor.presenter.modle.ShareModle
import com.jalvinor.presenter.modle.ShareOpenModle
import com.jalvinor.presenter.modle.TitleModle

import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The backend's API, at GlobalConfig.BASE_URL. */
object ApiManager {
    /**
     * Relative paths resolve against the base URL, which Retrofit requires to end in a slash.
     * Every reply is parsed as a BaseModle wrapper.
     */
    interface Api {
        @GET("config")
        fun config(): Observable<BaseModle<ConfigModle>>

        @GET("books")
        fun books(): Observable<BaseModle<BooksModle>>

        @GET("announcement")
        fun announcement(): Observable<BaseModle<TitleModle>>

        @POST("login")
        fun login(): Observable<BaseModle<String>>

        @GET("share_record_button")
        fun share_record_button(): Observable<BaseModle<ShareOpenModle>>

        @GET("share_record")
        fun shareRecord(@Query("articleid") articleid: Int, @Query("type") type: Int): Observable<BaseModle<ShareModle>>
    }

    private var api: Api? = null
    private var apiUrl: String? = null

    /** Built once for each base URL, so calls share one HTTP client. */
    private fun api(): Api {
        // apiUrl starts null, so the first call always builds. After BASE_URL changes, for example
        // to another port, the next call builds again for the new URL.
        if (apiUrl != GlobalConfig.BASE_URL) {
            api = Retrofit.Builder()
                    .baseUrl(GlobalConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api::class.java)
            apiUrl = GlobalConfig.BASE_URL
        }
        // Non-null here, because the branch above runs on every call made before api has been
        // built.
        return api!!
    }

    fun config() = api().config()

    fun books() = api().books()

    fun announcement() = api().announcement()

    fun login() = api().login()

    fun share_record_button() = api().share_record_button()

    fun shareRecord(articleid: Int, type: Int) = api().shareRecord(articleid, type)
}
