package com.jalvinor.presenter.modle

/** The share sheet's config: data 1 offers the copy item. */
class ShareOpenModle(val data: Int = 0, val share_type: Int = 0)
