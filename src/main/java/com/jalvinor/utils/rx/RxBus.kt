package com.jalvinor.utils.rx

import io.reactivex.subjects.PublishSubject

/** App-wide event bus: subscribers of bus receive every posted event. */
object RxBus {
    val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }
}
