package com.jalvinor.presenter.modle

/** The server's config: the five tab labels and which optional tabs show. */
class ConfigModle(val tab1_text: String = "", val tab2_text: String = "", val tab3_text: String = "",
                  val tab4_text: String = "", val tab5_text: String = "",
                  val isShowTask: Boolean = false, val isShowMiniApp: Boolean = false)
