/*
 * An empty Fragment, created through its newInstance factory.
 */
package com.jalvinor.ui.ui.fragment

import android.support.v4.app.Fragment

class HomeFragment : Fragment() {
    companion object {
        fun newInstance() = HomeFragment()
    }
}
