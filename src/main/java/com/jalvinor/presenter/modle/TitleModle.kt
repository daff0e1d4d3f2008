package com.jalvinor.presenter.modle

/** An announcement: type 0 shows content as an image, type 1 as HTML; activityType picks where a click goes. */
class TitleModle(val type: Int = 0, val content: String? = null, val activityType: Int = 0, val url: String? = null)
