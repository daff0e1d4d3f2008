package com.jalvinor.login.presenter.modle.bean

/** Posted on RxBus; 99 asks the current page to refresh. */
class LoginStatusBean(val status: Int)
