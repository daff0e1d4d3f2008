/*
 * Holds analytics event ids as compile-time integer constants: 1 to 4 and 20 to 23.
 */
package com.jalvinor.base.config

/** Analytics event ids. */
object MobclickAgentHelper {
    const val type_1 = 1
    const val type_2 = 2
    const val type_3 = 3
    const val type_4 = 4
    const val type_20 = 20
    const val type_21 = 21
    const val type_22 = 22
    const val type_23 = 23
}
