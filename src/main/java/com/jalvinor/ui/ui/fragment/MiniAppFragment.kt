/*
 * An empty Fragment; newInstance returns a fresh one each call.
 */
package com.jalvinor.ui.ui.fragment

import android.support.v4.app.Fragment

class MiniAppFragment : Fragment() {
    companion object {
        fun newInstance() = MiniAppFragment()
    }
}
