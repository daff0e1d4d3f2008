/*
 * Base for screens with a presenter: onCreate registers the activity in ActivityUtils.activities
 * and then calls the four abstract init methods in order, and onDestroy unregisters it.
 */
package com.jalvinor.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

import com.jalvinor.utils.app.ActivityUtils

abstract class BaseActivity<P> : AppCompatActivity() {
    private var mPresenter: P? = null

    abstract fun initContentView(): Int
    abstract fun initPresenter(): P?
    abstract fun initViews()
    abstract fun initData()

    fun getMPresenter(): P? = mPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.activities.add(this)
        setContentView(initContentView())
        // Built after setContentView and before initViews and initData, so both of them can reach
        // it through getMPresenter.
        mPresenter = initPresenter()
        initViews()
        initData()
    }

    override fun onDestroy() {
        ActivityUtils.activities.remove(this)
        super.onDestroy()
    }

    fun showMsg(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
