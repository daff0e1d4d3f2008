/*
 * An empty Fragment, built only through its newInstance factory.
 */
package com.jalvinor.ui.ui.fragment

import android.support.v4.app.Fragment

class PersionFragment : Fragment() {
    companion object {
        fun newInstance() = PersionFragment()
    }
}
